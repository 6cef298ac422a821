package com.calvivio.dangqun.dao;

import com.calvivio.dangzheng.dao.DZContentProvider;

/**
 * 内容提供者
 */
public class DQContentProvider extends DZContentProvider {
	
	
}
