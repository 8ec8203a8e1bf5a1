/*
 * Shows the about screen with no title bar, registers the activity with the CrashApplication, and
 * resizes the header layout to one third of the first value DisplayTool reports for the screen.
 */
package milanex.android.car;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import milanex.android.car.utills.DisplayTool;

public class AppAboutMe extends Activity {
	
	
	/**
	 * ヘッダー部分のレイアウト
	 */
	private RelativeLayout line = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//界面の設定
		setContentView(R.layout.about_me);
        CrashApplication app = (CrashApplication)getApplication();  
        app.init();
        app.addActivity(this);
        
        int[] dis = DisplayTool.getScreen(DisplayTool.getDisplay(this));
        line = (RelativeLayout)this.findViewById(R.id.main_head);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dis[0]/3));
		
    
      
	}
	
	
	
	
}
