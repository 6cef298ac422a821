// Stand-in for the JPush client's tag/alias result callback type (the stand-in never calls it).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
