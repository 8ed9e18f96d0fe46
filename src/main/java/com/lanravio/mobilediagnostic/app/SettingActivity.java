/*
 * A settings screen with a single expert-mode checkbox, initialised from the settings store's
 * visibility flag, whose later toggles are handled by ExpertModeCheckListener; the back button is
 * ignored.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;

public class SettingActivity extends MDActivity implements CompoundButton.OnCheckedChangeListener
{
	MobileDiagnosticApplication app; 
	private CheckBox expertModeBox;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        app = (MobileDiagnosticApplication)getApplication();
        expertModeBox = (CheckBox)findViewById(R.id.TB_expert);
        
        //Check for ExpertMode
        if(app.getSettingsStore().isVisible()){
       	 	expertModeBox.setChecked(true);
        }else{
       	 	expertModeBox.setChecked(false);	 
        }                
        
        //set listener to check box
        expertModeBox.setOnCheckedChangeListener(new ExpertModeCheckListener(SettingActivity.this));
    }
    
    @Override
    public void onBackPressed() {
    }   
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }   
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
    
    /**
     * Method to get String value of the stored preference, defaulting to the device manufacturer
     */
    @Override
    public String getStringPreference(String key){
    	// Each key has its own preferences file named after the key, opened in mode 0 (private). A
    	// missing value gives Build.MANUFACTURER instead.
    	SharedPreferences settings = this.getSharedPreferences(key, 0);
    	return settings.getString(key, Build.MANUFACTURER);
    }
    
	
}
