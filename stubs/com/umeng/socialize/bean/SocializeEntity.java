// Stand-in for the Umeng share SDK's shared-content entity; the app only passes it along.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
