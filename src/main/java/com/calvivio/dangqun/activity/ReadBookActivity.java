/*
 * A full-screen reader that paginates a local text book into two shared bitmaps and hands them to
 * a page-curl view. onCreate builds the curl view, allocates the static RGB_565 bitmaps at screen
 * size, creates the page factory and applies the saved font and colour settings. While mNewintent
 * is set, onResume clears it and opens the book: it either jumps to the percentage passed in the
 * extras or restores the offset stored in the book's ".pos" and ".direct" side files. The inner
 * BitmapProvider moves the factory cursor on each curl and rewrites those side files after every
 * turn. Menu dialogs store their choices in shared preferences, then redraw through
 * initPageSettings followed by showPageContent.
 */
package com.calvivio.dangqun.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.olive.commonframework.contant.Contant;
import com.olive.tools.FileUtility;
import com.olive.tools.ImageUtility;
import com.olive.tools.android.CommonHelper;
import com.olive.tools.android.MyLog;
import com.olive.tools.android.SharePreferenceHelper;
import com.calvivio.dangqun.R;
import com.calvivio.dangqun.constants.Constants;
import com.calvivio.dangqun.dao.BookMarkDBHelper;
import com.calvivio.dangqun.ui.GMYMenu;
import com.calvivio.dangqun.utils.BookPageFactory;
import com.calvivio.dangqun.widget.CurlView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 电子图书类（加入Menu）
 * 
 */
@SuppressLint("WrongCall")
public class ReadBookActivity extends CBaseActivity 
{
	// TAG
	protected static String TAG = "ReadBookActivity";
	
	// Handler
	Handler mBookHandler = null;
	// 书签数据库
	public BookMarkDBHelper db =null;
	// 缓存图片
	public static Bitmap mCurPageBitmap,mNextPageBitmap;
	/**
	 * Each canvas draws straight into one of the two static bitmaps, so whatever the factory
	 * renders here is what getBitmap later hands to the curl view.
	 */
	Canvas mCurPageCanvas,mNextPageCanvas;
	BookPageFactory pagefactory;
	private CurlView mCurlView;
	protected String mCurrentChapterFileName = null; 
	/**
	 * Measured once in onCreate; both page bitmaps and the factory are sized from these values.
	 */
	int screenWidth;
	int screenHeight;
	
	// 字号设置对话框及控件
	TextView mTextViewFontSizeExample = null;
	TextView mTextViewFontSizeValue = null;
	SeekBar mSeekBarFontSize = null;
	
	// 配色方案对话框及控件
	int[] mBackgroundColors;
	/**
	 * Indexed in parallel with mBackgroundColors, so one position in the colour list picks both
	 * the background and the matching font colour.
	 */
	int[] mFontColors;
	LinearLayout mLayoutBackgroundExample = null;
	TextView mTextViewBackgroundExample = null;
	ListView mListViewBackgroundSelect = null;
	
	// 脱机数据管理
	ListView mListViewOfflineChapter = null;
	List<Map<String, Object>> mOfflineChapterList = null;
	AlertDialog mAlertDialogOfflineChapter;
	
	// 默认背景的Bitmap
	Bitmap mDefaultBg = null;
	
	// 设置项的键
	private static final String PrefBackgroundColorKey = "backgroundcolor";
	private static final String PrefFontColorKey = "fontcolor";
	private static final String PrefFontSizeKey = "fontsize";
	/**
	 * Stores the row index of the chosen scheme, separate from the colour values, so the scheme
	 * dialog can re-check that row when it opens again.
	 */
	private static final String PrefBackgroundPosition = "backgroundposition";
	
	// 头文件中读取的参数
	protected String id = null;
	protected String md = null;
	protected String cmd = null;
	protected String kurl = null;
	protected String lno = null;
	protected String key = null;
	// 用来区分是读取本地还是读取网络图书
	private boolean mReadLocal = false;
	
	protected GMYMenu mMenu;
	/**
	 * Order matters: onItemClick switches on positions 0 to 3 of this array, and resetMenuItems
	 * overwrites slot 1.
	 */
	protected String[] menuItems = new String[] {"字体", "跳转", "配色", "加入书签", };
	protected SeekBar mSeekBarPageProgress;
	protected TextView mTextViewTitle;
	protected TextView mTextViewPageProgressValue;
	/**
	 * Passed to the factory as the page title each time showPageContent opens a file.
	 */
	protected String mPageTitle = null;
	private String bookname="";
	private String bookfilename="";
	/**
	 * Percentage from the launching intent; a value above zero makes onResume seek there instead
	 * of using the saved offset.
	 */
	private int progress=0;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
	
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, which comes further down;
        // keep-screen-on stops the display dimming while reading.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        mCurlView = new CurlView(this);
        // The intent is expected to carry extras with "name" and "bookfilename"; "progress"
        // defaults to 0 when absent.
        Bundle bundle = this.getIntent().getExtras(); 
        bookname = bundle.getString("name"); 
        bookfilename = bundle.getString("bookfilename");
        progress = bundle.getInt("progress", 0); 
        
        mCurlView.setBitmapProvider(new BitmapProvider());
        mCurlView.setSizeChangedObserver(new SizeChangedObserver());
        mCurlView.setBackgroundColor(0xff202830);
        // The curl view asks the provider for pages; the observer switches between one and two
        // pages as the orientation changes.
        mCurlView.setAllowLastPageCurl(false);
        Rect rect = CommonHelper.getScreenSize(this);
        screenWidth = rect.width();
        screenHeight = rect.height();
        MyLog.d(TAG, "屏幕大小：" + screenWidth + "*" + screenHeight);
        setContentView(mCurlView);
        // The bitmaps are static, so a later instance reuses the existing pair and allocates new
        // ones only when they are missing or recycled.
        if (mCurPageBitmap == null || mCurPageBitmap.isRecycled())
        {
        	mCurPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
    				Bitmap.Config.RGB_565);
        }
		if (mNextPageBitmap == null || mNextPageBitmap.isRecycled())
		{
			mNextPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
					Bitmap.Config.RGB_565);
		}
		
		mCurPageCanvas = new Canvas(mCurPageBitmap);
		mNextPageCanvas = new Canvas(mNextPageBitmap);
		 
		mBackgroundColors = getResources().getIntArray(R.array.bgcolorarray);
		mFontColors = getResources().getIntArray(R.array.fontcolorarray);
		// The factory must exist before initPageSettings, which does nothing while pagefactory is
		// null.
		pagefactory = new BookPageFactory(this, screenWidth, screenHeight);
        
        initPageSettings();
 
        // Runs before the menu is built because GMYMenu receives the menuItems array as it stands
        // at this point.
        resetMenuItems();
        
		mMenu = new GMYMenu(this, null, menuItems, 
				moveClickListener, R.layout.menu_move_extend, true);

		mMenu.setView(mCurlView);
		mMenu.setOutsideTouchable(true);
    }
    
    /**
     * Writes the bitmap as a PNG under Contant.DOWNLOAD; the quality argument of 100 has no effect
     * on lossless PNG, and an IOException is only printed.
     */
    public static void outBitmap(Bitmap bitmap, String fileName) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(Contant.DOWNLOAD+fileName);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	// 注册广播侦听
    	registerReceiver(mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    	

    	// The flag is cleared first, so the book opens once per new intent and not on every
    	// resume.
    	if (mNewintent)
    	{
    		mNewintent = false;
    	
    		if(progress>0){
    	    	// The file length in bytes becomes the factory's buffer length, so setPercent can
    	    	// turn the percentage into a byte offset.
    	    	File book_file = new File(bookfilename);
    	    	pagefactory.setM_mbBufLen((int) book_file.length());
    	    	int pos = pagefactory.setPercent(progress);
    	  	     // Saves the begin offset together with the value returned by setPercent;
    	  	     // showPageContent reads both back from the side files.
    	  	     WriteToSettings(pagefactory.getBeginPos(),pos);
    	  	     initPageSettings();
    	    	mReadLocal = true;
    	    	mCurrentChapterFileName = bookfilename;
    	    	try {
    	    		// The detected encoding must be set before showPageContent opens the file,
    	    		// otherwise the text would be decoded with the previous charset.
    	    		pagefactory.setCharset(FileUtility.getFileEncoder(bookfilename));
    	    	} catch (IOException e) {
    	    		e.printStackTrace();
    	    	}
    			showPageContent(bookfilename);
    		}
    		else{
    		 initPageContent();   
    		}
    	}
    }
    
    @Override
    protected void onPause()
    {
    	// Must stay paired with registerReceiver in onResume; unregistering a receiver that is not
    	// registered throws IllegalArgumentException.
    	super.onPause();
    	
    	//反注册
    	unregisterReceiver(mBatteryInfoReceiver);
    }
    
    protected void resetMenuItems()
    {
    	// Resets the label of menu slot 1 before the menu is built.
    	menuItems[1] = "跳转";
    }
    
    /**
     * 获取全局变量，来查询章节ID并获取图书内容
     */
    protected void initPageContent()
    {
    	// Reads the file name again from the extras; when it is missing or empty, nothing is
    	// opened and mReadLocal stays false.
    	Bundle bundle = getIntent().getExtras();
 
    	if (bundle != null)
    	{	
    		String filename = bundle.getString("bookfilename");
			if (filename != null && !filename.equals(""))
			{
				mCurrentChapterFileName = filename;
				try {
					pagefactory.setCharset(FileUtility.getFileEncoder(filename));
				} catch (IOException e) {
					e.printStackTrace();
				}
				mReadLocal = true;
				showPageContent(filename);
			}
    	}
    }
    
    /**
     * 显示章节内容
     */
    protected void showPageContent(String fileName)
    {
        try 
        {
        	// Clears the previously opened book first, because this method runs again after every
        	// font, colour or jump change.
        	pagefactory.destroy();
        	pagefactory.openbook(fileName);
        	pagefactory.setPageTitle(mPageTitle);
 
        	// 读取保存的阅读位置
        	int pos = FileUtility.ReadStructFromFile(fileName + ".pos");
        	
  	        // The direction side file records the last turn: 1 means backward, any other value is
  	        // treated like a forward turn.
  	        int direct;
  	        // An offset of 0 means there is no saved position, and the book starts from its first
  	        // page.
  	        if (pos > 0) {
  	            pagefactory.setBeginPos(pos);
  	            pagefactory.seekToPos();
               direct = FileUtility.ReadStructFromFile(fileName + ".direct");
               // After a backward turn the cursor steps forward to draw the next bitmap, back to
               // draw the current one, then forward again, leaving it where goNextPage and
               // goPrevPage expect.
               if (direct == 1) {
                   pagefactory.nextPage();
                   pagefactory.onDraw(mNextPageCanvas);
                   pagefactory.prePage();
                   pagefactory.onDraw(mCurPageCanvas);
                   pagefactory.nextPage();
               } else {//direct==2 || default
            	   // For a forward or unknown direction the saved page is drawn as the next
            	   // bitmap, the page before it as the current bitmap, then the cursor returns
            	   // forward.
            	   pagefactory.onDraw(mNextPageCanvas);
            	   pagefactory.prePage();
                   pagefactory.onDraw(mCurPageCanvas);
            	   pagefactory.nextPage();
               }
           } else {
        	   // At the start both bitmaps receive the first page.
        	   pagefactory.onDraw(mCurPageCanvas);
        	   pagefactory.onDraw(mNextPageCanvas);
           }
          // Makes the curl view pick up the freshly drawn bitmaps.
          mCurlView.reset();
      } catch (Exception e) {
    	  e.printStackTrace();
    	  showToast("图书打开失败");
    	}


    }
    
    protected void initPageSettings()
    {
    	if (pagefactory != null)
    	{
    		// 初始化设置
    		// 字号
    		int fontsize = -1;
    		// -1 marks an unset size; the default is derived from the screen width and saved, so
    		// later reads find a stored value.
    		fontsize = SharePreferenceHelper.getSharepreferenceInt(this, Constants.PrefName, PrefFontSizeKey, fontsize);
    		if (fontsize == -1)
    		{
    			fontsize = getdefaultsize();
    			SharePreferenceHelper.setSharepreferenceInt(this, Constants.PrefName, PrefFontSizeKey, fontsize);
    		}
    		
    		// 配色方案
    		// 读取保存的设置数据
    		int backgroundColor = SharePreferenceHelper.getSharepreferenceInt(this, Constants.PrefName, PrefBackgroundColorKey);
    		int fontcolor = SharePreferenceHelper.getSharepreferenceInt(this, Constants.PrefName, PrefFontColorKey);
    		
    		// 0 or -1 is read as "no scheme chosen yet", and the first entry of both colour arrays
    		// is used.
    		if (backgroundColor == -1 || backgroundColor == 0)
    		{
    			// The background bitmap is cleared in both branches, so the plain colour is what
    			// gets painted.
    			pagefactory.setBgBitmap(null);
    			
    			// 还未进行设置，采用默认设置
    				pagefactory.setBgColor(mBackgroundColors[0]);
    				pagefactory.setFontColor(mFontColors[0]);
    		}
    		else
    		{
    			pagefactory.setBgBitmap(null);
    			pagefactory.setBgColor(backgroundColor);
				pagefactory.setFontColor(fontcolor);
    		}
    		
    		// 最后设置字号，避免对图片背景影响
    		pagefactory.setFontSize(fontsize);
    	}
    }
    
    /**
     * Stores the offset and second value next to the book file; the jump paths pass setPercent's
     * result as the second value, while page turns pass 1 or 2.
     */
    private void WriteToSettings(int pos, int direct)
   {
       // Points the factory at the intent's book file before writing, so the side files always
       // follow bookfilename.
       pagefactory.mBookFileName = bookfilename;

       if (pagefactory.mBookFileName != null) {
           FileUtility.WriteStructToFile(pagefactory.mBookFileName + ".pos", pos);
           FileUtility.WriteStructToFile(pagefactory.mBookFileName + ".direct", direct);
       }
   }
    
    /**
     * Does nothing in this class.
     */
    protected void getChapterData()
    {
    }
    
    // 判断是否是章节头，包括 正文编辑器选择章节和 跳转到目录
    protected boolean isAtBookBegin()
    {
    	// Always true here, so the first and last page checks in BitmapProvider depend only on the
    	// factory's own state.
    	return true;
    }
    
    protected boolean isAtBookEnd()
    {
    	return true;
    }
    
    // 根据分辨率设置默认字体大小
    //240*320 -->18
    //320*480 -->24
    //480*800 -->30
	protected int getdefaultsize() {
		int fontsize;
		// Example: a width of 400 falls in the 320 to 479 band and gives 24; a width of 1080 gives
		// 30.
		int pixwidth = CommonHelper.getScreenSize(this).width();
		if (pixwidth < 320)
			fontsize = 18;
		else if (pixwidth < 480)
			fontsize = 24;
		else
			fontsize = 30;
		return fontsize;
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the custom menu, but the event still goes to super so default key
		// handling continues.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			mMenu.showMenu();
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
    
	/**
	 * 跳转到目录
	 */
	protected void jumpToDirectory() {
	}
	
	protected void printVM()
	{
		
	}
	
	protected void printTask()
	{
		
	}
    
    @Override
    protected void onDestroy()
    {
    	// mDefaultBg is only recycled; the static page bitmaps are left alone so the next instance
    	// can reuse them.
    	ImageUtility.recycle(mDefaultBg);
    	pagefactory.destroy();
    	
    	super.onDestroy();
    }
    
    /**
     * goforward remembers the last turn (0 none yet, 2 forward, 1 backward), because the factory
     * cursor is left one page away from the visible pair after a turn.
     */
    private class BitmapProvider implements CurlView.BitmapProvider {
    	int goforward = 0;
    	/**
    	 * Reports an unbounded count, so the curl view never stops at a count; the ends of the
    	 * book are detected through atBegin and atEnd instead.
    	 */
    	int totalpagecount = Integer.MAX_VALUE;
    	// to show atBegin Message just once
    	boolean atbegin = false;
        
        @Override
        public int getBitmapCount()
        {
        	return totalpagecount;
        }
        
        @Override
        public Bitmap getBitmap(int width, int height, int index) {
        	MyLog.d("llk","totalpagecount="+totalpagecount+",index="+index);
        	// Index 0 is the current page and index 1 the next one; any other index falls back to
        	// the current bitmap.
        	return index == 0 ? mCurPageBitmap :  (index == 1? mNextPageBitmap :  mCurPageBitmap);
        }
        
		@Override
		public boolean atBegin()
		{
            // The start of the book is byte offset 0 of the factory buffer.
            return pagefactory.getBeginPos() == 0;
		}
		
		@Override
		public boolean atEnd()
		{
			// The end is reached when the begin offset equals the buffer length.
			return pagefactory.getBeginPos() == pagefactory.getBufLen();
		}

		@Override
		public void resetForward()
		{
			// Also clears atbegin, so the first-page toast can appear again after a reset.
			goforward = 0;
			atbegin = false;
		}
		
		@Override
		public int getForward()
		{
			return goforward;
		}
		
		@Override
		public boolean goNextPage()
		{
			// Returns true only when a new page was drawn into the next bitmap.
			boolean isNext = false;
			
			MyLog.d("llk","gonxt"+pagefactory.getBeginPos());
			if (pagefactory.islastPage() && isAtBookEnd())
			{ //Don't auto get next chapter
				Toast.makeText(ReadBookActivity.this, "最后一页", Toast.LENGTH_SHORT).show();
			}
			else
			{ // 正常翻页
				// Captured before advancing, so the extra step below is skipped when the previous
				// backward turn ended at offset 0.
				int beginpos = pagefactory.getBeginPos();

				MyLog.d("llk","ready to draw on mCurPageCanvas");
				// The visible page is copied into the current bitmap before the cursor moves.
				pagefactory.onDraw(mCurPageCanvas);
				try {
					pagefactory.nextPage();
					// After a backward turn the cursor sits one page behind, so it advances twice
					// to land on the real next page.
					if(goforward == 1 && beginpos>0)
						pagefactory.nextPage();	
				} catch (IOException e) {
					e.printStackTrace();
				}
             	// The direction is recorded as forward even when nextPage threw, and the new
             	// offset is saved with direction 2.
             	goforward =2;
				atbegin = false;
                WriteToSettings(pagefactory.getBeginPos(),2);
	              
	    		// Checked again after advancing, so arriving at the last page shows the toast and
	    		// returns false instead of drawing past the end.
	    		if (pagefactory.islastPage() && isAtBookEnd()) {
					Toast.makeText(ReadBookActivity.this, "最后一页", Toast.LENGTH_SHORT).show();
				}
	    		else {
					MyLog.d("llk","ready to draw on mNextPageCanvas" );
					pagefactory.onDraw(mNextPageCanvas);
					isNext = true;
				}
			}
			return isNext;
		}

		@Override
		public boolean goPrevPage() 
		{
			// Returns true only when a new page was drawn into the next bitmap.
			boolean isPrev = false;
			
			MyLog.d("llk","goprev");
			MyLog.d("llk","ready to draw on mCurPageCanvas"+pagefactory.getBeginPos());
			// 第一页
        	if (((pagefactory.isfirstPage() && atbegin) || 
        			(pagefactory.getBeginPos() == 0 && goforward == 0)) && 
        			isAtBookBegin()) 
        	{
        		Toast.makeText(ReadBookActivity.this, "第一页", Toast.LENGTH_SHORT).show();
        	}
			else {
				// The current page is drawn before stepping back, mirroring goNextPage.
				pagefactory.onDraw(mCurPageCanvas);
        	try {
				pagefactory.prePage();
				// After a forward turn, or with no turn yet, the cursor is one page ahead of the
				// visible page, so it steps back twice.
				if(goforward == 2 || goforward == 0)
					pagefactory.prePage();	
			} catch (IOException e) {
				e.printStackTrace();
			} 
        	// Recorded as backward, so the next forward turn adds its extra nextPage.
        	goforward = 1;
            WriteToSettings(pagefactory.getBeginPos(),1);		//在这里存储pos		
            if (pagefactory.isfirstPage() && atbegin && isAtBookBegin()) {
        		Toast.makeText(ReadBookActivity.this, "第一页", Toast.LENGTH_SHORT).show();
        	}
        	else {
        		// The first arrival on the first page sets atbegin, so only the next backward turn
        		// shows the "第一页" toast instead of redrawing.
        		if (pagefactory.isfirstPage())
        			atbegin = true;
        		MyLog.d("llk","ready to draw on mNextPageCanvas");
        		pagefactory.onDraw(mNextPageCanvas);   
        		isPrev = true;
        	}
			}
			return isPrev;
		}
    }

    private class SizeChangedObserver implements CurlView.SizeChangedObserver {
        @Override
        public void onSizeChanged(int w, int h) {
            // Wider than tall is treated as landscape and shows two pages with margins; otherwise
            // one page fills the view.
            if (w > h) {
            	// 横屏：双页显示
            	mCurlView.setViewMode(CurlView.SHOW_TWO_PAGES);
            	mCurlView.setMargins(.1f, .05f, .1f, .05f);
            } else {
            	// 竖屏：单页显示
            	mCurlView.setViewMode(CurlView.SHOW_ONE_PAGE);
            	mCurlView.setMargins(.0f, .0f, .0f, .0f);
            }
        }
    }
    
	/**
	 * 菜单及配色方案 Item Click Listener
	 */
	private AdapterView.OnItemClickListener moveClickListener = new AdapterView.OnItemClickListener() {
		// The menu and the scheme list share this listener; the parent's id decides which branch
		// handles the click.
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			switch (parent.getId()) {
			case R.id.moveMenuChange:
				switch (position) {
				case 0: // 字号设置
					View mDialogFontsize = ReadBookActivity.this.getLayoutInflater().inflate(R.layout.dialog_fontsize, null);
					mTextViewFontSizeExample = (TextView)mDialogFontsize.findViewById(R.id.textview_example); 
					mTextViewFontSizeValue = (TextView)mDialogFontsize.findViewById(R.id.textview_seekbar);
					mSeekBarFontSize = (SeekBar)mDialogFontsize.findViewById(R.id.seekBar1);
					mSeekBarFontSize.setOnSeekBarChangeListener(seekBarChangeListener);

					// 默认值
					int fontsize = SharePreferenceHelper.getSharepreferenceInt(ReadBookActivity.this, Constants.PrefName, PrefFontSizeKey);
					// The seek bar is offset by 12, so a saved size of 24 puts it at 12; an unset
					// size leaves the bar's default.
					if (fontsize != -1)
					{
						mSeekBarFontSize.setProgress(fontsize - 12);
						mTextViewFontSizeValue.setText(fontsize + "");
					}
					
					new AlertDialog.Builder(ReadBookActivity.this)
							.setTitle("设置字体大小")
							.setView(mDialogFontsize)  //将布局装载到dialog.setview中
							.setPositiveButton("确定",   //第一个按钮效果是保存，第二个按钮效果是取消
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {										
										    // 最小值12
											int fontsize = mSeekBarFontSize.getProgress() + 12;
											// 保存字号
											SharePreferenceHelper.setSharepreferenceInt(ReadBookActivity.this, Constants.PrefName, PrefFontSizeKey, fontsize);
											// Reapplies the stored settings and reopens the file
											// so pagination uses the new size; the position comes
											// back from the side files.
											initPageSettings();
									        showPageContent(mCurrentChapterFileName);
									        showToast("字体设置成功！");
					        
										}
									})
							.setNegativeButton("取消",   //第二个按钮，执行取消
									null).show();
					break;
				case 1:  // 跳转
					// Percentage jumps are offered only for local books; otherwise jumpToDirectory
					// runs when slot 1 has a label.
					if (mReadLocal)
					{
						// 配置TextView
						View mDialogProgress = getLayoutInflater().inflate(R.layout.dialog_fontsize, null);
						mTextViewTitle = (TextView)mDialogProgress.findViewById(R.id.textview_example);
						mTextViewTitle.setVisibility(View.GONE);
						mTextViewPageProgressValue = (TextView)mDialogProgress.findViewById(R.id.textview_seekbar);
						mTextViewPageProgressValue.setText(pagefactory.getPercent() + "");
						
						mSeekBarPageProgress = (SeekBar)mDialogProgress.findViewById(R.id.seekBar1);
						mSeekBarPageProgress.setMax(100);
						
						mSeekBarPageProgress.setProgress(pagefactory.getPercent());
						mSeekBarPageProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
						{
							public void onStopTrackingTouch(SeekBar seekBar) 
							{
							}

							public void onStartTrackingTouch(SeekBar seekBar)
							{
							}

							// 当进度条的值改变时
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {
								if (fromUser)
								{
									// 更新tip数值
									mTextViewPageProgressValue.setText(progress + "");
						            // Each user move writes the new offset to the side files at
						            // once; pressing OK then reloads the book from them.
						            int pos = pagefactory.setPercent(progress);
						            WriteToSettings(pagefactory.getBeginPos(),pos);
								}
							}
						});
						
						new AlertDialog.Builder(ReadBookActivity.this)
							.setTitle("章节跳转(%)")
							.setView(mDialogProgress)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which)
								{
									// 重新加载设置并显示
									initPageSettings();
									// Reopens the intent's file, which showPageContent positions
									// from the side files written above.
									showPageContent(bookfilename);
								}
							})
							.setNegativeButton("取消", null).show();
					
						// Returns before the mMenu.dismiss() that ends this branch, so the menu
						// stays open behind the dialog.
						return;
					}
					else if (menuItems[1].length() > 0)
					{
						jumpToDirectory();
					}
					
					break;
				case 2:  // 配色
					View mDialogBackground = 
							ReadBookActivity.this.getLayoutInflater().inflate(R.layout.dialog_backgroundsetting, null);
					mLayoutBackgroundExample 
						= (LinearLayout)mDialogBackground.findViewById(R.id.layout_background_example);
					mTextViewBackgroundExample
						= (TextView)mDialogBackground.findViewById(R.id.textview_example);
					mListViewBackgroundSelect
					 = (ListView)mDialogBackground.findViewById(R.id.listView_backgroundselect);
					// This list reuses the same listener; its id is not moveMenuChange, so its
					// clicks go to the default branch below.
					mListViewBackgroundSelect.setOnItemClickListener(moveClickListener);
			        String[] mStrings = getResources().getStringArray(R.array.colornamearray);
					ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(ReadBookActivity.this,
		                     android.R.layout.simple_list_item_single_choice, mStrings);
					mListViewBackgroundSelect.setAdapter(listAdapter);
					mListViewBackgroundSelect.setItemsCanFocus(false);
					mListViewBackgroundSelect.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					
					// 获取保存的数据，更新mListViewBackgroundSelect和mLayoutBackgroundExample
					int pos = SharePreferenceHelper.getSharepreferenceInt(ReadBookActivity.this, Constants.PrefName, PrefBackgroundPosition, 0);
					// The saved row defaults to 0 and selects both preview colours from the
					// parallel arrays.
					mListViewBackgroundSelect.setItemChecked(pos, true);
					int background = mBackgroundColors[pos];
					int fontcolor = mFontColors[pos];
					mLayoutBackgroundExample.setBackgroundColor(background);
					mTextViewBackgroundExample.setTextColor(fontcolor);
					
					new AlertDialog.Builder(ReadBookActivity.this)
						.setTitle("设置配色方案")
						.setView(mDialogBackground)
						.setPositiveButton("确定", 
								new DialogInterface.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton)
								{								
									// The colours were already saved when the row was clicked; OK
									// only reapplies them and redraws.
									initPageSettings();
							        showPageContent(mCurrentChapterFileName);
							        showToast("配色方案设置成功！");
								}
							}
						)
						.setNegativeButton("取消",   //第二个按钮，执行取消
								null).show();			
					
					break;
				case 3: // 添加书签
						// The toast is shown without checking the result of insertMark.
						addMark();
						Toast.makeText(ReadBookActivity.this, "添加成功", Toast.LENGTH_LONG).show();
						break;
				default:
					break;
				}
				
				// Closes the menu after actions 0, 2 and 3; the jump dialog returns before
				// reaching this line.
				mMenu.dismiss();
				
				break;
				
			default:  // 配色方案
				// The row position indexes both colour arrays, and the choice is saved at once,
				// even before OK is pressed.
				int pos = position;
				int background = mBackgroundColors[pos];
				int fontcolor = mFontColors[pos];
				
				// 更新显示效果
				mLayoutBackgroundExample.setBackgroundColor(background);
				mTextViewBackgroundExample.setTextColor(fontcolor);
				
				// 保存配色方案
				SharePreferenceHelper.setSharepreferenceInt(ReadBookActivity.this, Constants.PrefName, PrefBackgroundPosition, pos);
				SharePreferenceHelper.setSharepreferenceInt(ReadBookActivity.this, Constants.PrefName, PrefBackgroundColorKey, background);
				SharePreferenceHelper.setSharepreferenceInt(ReadBookActivity.this, Constants.PrefName, PrefFontColorKey, fontcolor);
				
				break;
			}
		}
	};
	public void addMark()
	{

		db=BookMarkDBHelper.getInstance(this);
		// The bookmark records the static BookPageFactory.progress and not the activity's progress
		// field.
		db.insertMark(bookname,bookfilename,BookPageFactory.progress);

	}
	// 字体大小调节滑动条监听
	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() 
	{
		public void onStopTrackingTouch(SeekBar seekBar) 
		{
		}

		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		// 当进度条的值改变时
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
		{					
			// Updates the preview only for user drags while the font dialog's views exist.
			if (mTextViewFontSizeExample != null && fromUser)
			{
				if (mTextViewFontSizeValue != null)
				{
					// Applies the same offset of 12 as the dialog: a progress of 18 previews size
					// 30.
					mTextViewFontSizeExample.setTextSize(progress + 12);
					// 更新tip数值
					mTextViewFontSizeValue.setText((progress + 12) + "");
				}
			}
		}
	};

	/**
	 * 接收电量广播
	 */
	private BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() 
	{
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action))
	    	{
                // The level is read against the reported scale, which defaults to 100.
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                
                if (pagefactory != null)
                {
                	// Multiplying before dividing keeps integer precision: a level of 45 on a
                	// scale of 50 gives 4500 / 50 = "90%".
                	pagefactory.setBatteryString(level*100/scale + "%");
                }
	    	}
        }
    };

}
