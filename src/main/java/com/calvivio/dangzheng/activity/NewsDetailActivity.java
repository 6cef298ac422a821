package com.calvivio.dangzheng.activity;

import com.calvivio.dangqun.activity.NewsActivity;

/**
 * 资源详情页面：与NewsActivity相同，typeid "9901"为文章，"98"为网页（url）。
 */
public class NewsDetailActivity extends NewsActivity {
}
