/*
 * Builds a help screen: an expandable list of fifteen question groups, each with a single answer,
 * all taken from string resources and shown through HelpExpandableAdapter. The screen also shows
 * the app's version name and a dial icon. When started with the boolean extra fromTest, a top bar
 * with a back image is made visible and wired to HelpCloseListener. The system back key is
 * ignored.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;

import java.util.ArrayList;

public class HelpActivity extends MDActivity
{

    private HelpExpandableAdapter   adapter;
    /**
     * Filled by buildHelpSections before the adapter is built; its order is the display order.
     */
    ArrayList<HelpGroup>            sections;
    /**
     * Taken from the intent extra fromTest, and false when that extra is absent.
     */
    private boolean                 fromTest;
    private ExpandableListView      helpList;
    private ImageView               dialImage;
    private RelativeLayout          topLayout;
    private ImageView               backImage;
    final public static int         REQUEST_CODE                    = 1000;

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.help_activity );

        TextView appVersion = (TextView) findViewById( R.id.versionNumber );
        try {
            // Version name of this package; if the lookup fails, the text is set to empty.
            PackageInfo pInfo = getPackageManager().getPackageInfo( getPackageName(), 0 );
            appVersion.setText( pInfo.versionName );
        } catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
            appVersion.setText( "" );
        }
        topLayout = (RelativeLayout) findViewById( R.id.topRelativeLayout );
        Intent i = getIntent();
        fromTest = i.getBooleanExtra( "fromTest", false );
        backImage = (ImageView) findViewById( R.id.backImage );
        // When fromTest is false, the top layout keeps the visibility set in the layout file and
        // the back image gets no listener.
        if ( fromTest )
        {
            topLayout.setVisibility( View.VISIBLE );
            // HelpCloseListener is given this activity and is attached only in the fromTest case.
            backImage.setOnClickListener( new HelpCloseListener( HelpActivity.this ) );

        }

        dialImage = (ImageView) findViewById( R.id.IMG_help_dial );
        // The dial listener is attached whether or not fromTest is set.
        dialImage.setOnClickListener( new HelpDialListener( HelpActivity.this ) );
        helpList = (ExpandableListView) findViewById( R.id.EXLST_help );
        // A dark grey background is set in code, overriding whatever the layout gives the list.
        helpList.setBackgroundColor( Color.DKGRAY );
        sections = new ArrayList<HelpGroup>();
        // Must run before the adapter is created, because the adapter is handed the sections list.
        buildHelpSections();
        // The adapter gets this activity and the already-filled list.
        adapter = new HelpExpandableAdapter( this, sections );
        helpList.setAdapter( adapter );
    }

    /**
     * Adds groups in a fixed order, and that order is the order shown on screen. Each group gets a
     * title and a one-element child list, both read with getString. Adding, removing or moving a
     * block changes the visible list; the numbered local names carry no meaning beyond that order.
     */
    private void buildHelpSections ()
    {
        // Groups 1 to 7 cover app navigation, advanced mode, ad hoc tests, viewing and clearing
        // results, updating the test profile and viewing the profile.
        HelpGroup group1 = new HelpGroup();
        ArrayList<String> children1 = new ArrayList<String>();
        group1.setTitle( getString( R.string.app_navigation ) );
        children1.add( getString( R.string.app_navigation_message ) );
        group1.setChildren( children1 );

        sections.add( group1 );

        HelpGroup group2 = new HelpGroup();
        ArrayList<String> children2 = new ArrayList<String>();
        group2.setTitle( getString( R.string.what_is_the_advanced_mode ) );
        children2.add( getString( R.string.what_is_advanced_mode_answer_added ) );
        group2.setChildren( children2 );

        sections.add( group2 );

        HelpGroup group3 = new HelpGroup();
        ArrayList<String> children3 = new ArrayList<String>();
        group3.setTitle( getString( R.string.how_can_i_run_an_ad_hoc_test ) );
        children3.add( getString( R.string.how_can_i_run_an_ad_hoc_test_answer ) );
        group3.setChildren( children3 );

        sections.add( group3 );

        HelpGroup group4 = new HelpGroup();
        ArrayList<String> children4 = new ArrayList<String>();
        group4.setTitle( getString( R.string.how_can_i_view_the_test_results ) );
        children4.add( getString( R.string.how_can_i_view_the_test_results_answer ) );
        group4.setChildren( children4 );

        sections.add( group4 );

        HelpGroup group5 = new HelpGroup();
        ArrayList<String> children5 = new ArrayList<String>();
        group5.setTitle( getString( R.string.how_can_i_clear_recent_test_results_ ) );
        children5.add( getString( R.string.how_can_i_clear_recent_test_results_answer ) );
        group5.setChildren( children5 );

        sections.add( group5 );

        HelpGroup group6 = new HelpGroup();
        ArrayList<String> children6 = new ArrayList<String>();
        group6.setTitle( getString( R.string.how_can_i_update_my_test_profile ) );
        children6.add( getString( R.string.how_can_i_update_my_test_profile_answer ) );
        group6.setChildren( children6 );

        sections.add( group6 );

        HelpGroup group7 = new HelpGroup();
        ArrayList<String> children7 = new ArrayList<String>();
        group7.setTitle( getString( R.string.how_can_i_view_my_profile ) );
        children7.add( getString( R.string.how_can_i_view_my_profile_answer ) );
        group7.setChildren( children7 );

        sections.add( group7 );

        // Groups 8 to 15 describe one test category each, with the title from the category string
        // and the body from its matching _info string.
        HelpGroup group8 = new HelpGroup();
        ArrayList<String> children8 = new ArrayList<String>();
        group8.setTitle( getString( R.string.connectivity_tests ) );
        children8.add( getString( R.string.connectivity_tests_info ) );
        group8.setChildren( children8 );

        sections.add( group8 );

        HelpGroup group9 = new HelpGroup();
        ArrayList<String> children9 = new ArrayList<String>();
        group9.setTitle( getString( R.string.gps_tests ) );
        children9.add( getString( R.string.gps_tests_info ) );
        group9.setChildren( children9 );

        sections.add( group9 );

        HelpGroup group10 = new HelpGroup();
        ArrayList<String> children10 = new ArrayList<String>();
        group10.setTitle( getString( R.string.camera_tests ) );
        children10.add( getString( R.string.camera_tests_info ) );
        group10.setChildren( children10 );

        sections.add( group10 );

        HelpGroup group11 = new HelpGroup();
        ArrayList<String> children11 = new ArrayList<String>();
        group11.setTitle( getString( R.string.audio_tests ) );
        children11.add( getString( R.string.audio_tests_info ) );
        group11.setChildren( children11 );

        sections.add( group11 );

        HelpGroup group12 = new HelpGroup();
        ArrayList<String> children12 = new ArrayList<String>();
        group12.setTitle( getString( R.string.battery_tests ) );
        children12.add( getString( R.string.battery_tests_info ) );
        group12.setChildren( children12 );

        sections.add( group12 );

        HelpGroup group13 = new HelpGroup();
        ArrayList<String> children13 = new ArrayList<String>();
        group13.setTitle( getString( R.string.display_tests ) );
        children13.add( getString( R.string.display_tests_info ) );
        group13.setChildren( children13 );

        sections.add( group13 );

        HelpGroup group14 = new HelpGroup();
        ArrayList<String> children14 = new ArrayList<String>();
        group14.setTitle( getString( R.string.sensors_tests ) );
        children14.add( getString( R.string.sensors_tests_info ) );
        group14.setChildren( children14 );

        sections.add( group14 );

        HelpGroup group15 = new HelpGroup();
        ArrayList<String> children15 = new ArrayList<String>();
        group15.setTitle( getString( R.string.device_tests ) );
        children15.add( getString( R.string.device_tests_info ) );
        group15.setChildren( children15 );

        sections.add( group15 );
    }

    /**
     * Empty override, so the system back key never closes this screen.
     */
    @Override
    public void onBackPressed() {}
}
