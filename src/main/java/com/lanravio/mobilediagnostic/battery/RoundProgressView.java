/*
 * Compound view that inflates round_progress and shows progress by setting the level of a clip
 * drawable to progress divided by max, scaled to 0–10000. The progress, max and progressDrawable
 * attributes are read once in the constructor. colorState chooses a green (0) or amber (any other
 * value) clip drawable, which is re-applied on every updateProgress.
 */
package com.lanravio.mobilediagnostic.battery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.AppResources;

public class RoundProgressView extends RelativeLayout {
    private double max = 100;

    private int colorState=0;

    private ImageView progressImage;

    private ImageView trackImage;

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.round_progress, this);
        applyAttributes(context, attrs);
    }

    public int getMax() {
        // Truncates toward zero, so a max of 99.9 reads as 99.
        return new Double(max).intValue();
    }

    public double getMaxValue(){
        return max;
    }

    public void setMax(int max) {
        Integer imax = new Integer(max);
        double dmax = imax.doubleValue();
        this.max = max;
    }

    public void setMax(double dmax) {
        this.max = dmax;
    }

    protected void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.RoundProgressView);

        int progressDrawable = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.lanravio.mobilediagnostic.app", "progressDrawable", 0);

        progressImage = (ImageView) findViewById(R.id.progress_drawable_image_view);
        progressImage.setBackgroundResource(progressDrawable);

        trackImage = (ImageView) findViewById(R.id.track_image_view);
        trackImage.setBackgroundResource(R.drawable.bar_black);

        // Progress is applied while max still holds its default of 100, before the max attribute
        // is read. So progress 50 with max 200 draws level 5000, not 2500, until the next update.
        int progress = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.lanravio.mobilediagnostic.app","progress", 0);
        updateProgress(progress);

        int max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.lanravio.mobilediagnostic.app","max", 100);
        this.setMax(max);
        a.recycle();
    }

    public void setProgress(Integer pro) {
        double progress = pro.intValue();
        updateProgress(progress);
    }

    public void updateProgress(double progress) {
        if(this.colorState==0){
            progressImage.setBackgroundResource(R.drawable.green_progress_clip);
        }else{
            progressImage.setBackgroundResource(R.drawable.amber_progress_clip);
        }
        ClipDrawable progressDrawable = (ClipDrawable) progressImage.getBackground();
        // For example, progress 37 of max 100 gives level 3700. Values past max go above 10000,
        // and a max of 0 makes the division infinite, which the cast turns into Integer.MAX_VALUE.
        int level = (int) (Math.floor(progress / max * 10000.0));
        progressDrawable.setLevel(level);
    }

    /**
     * Takes effect only at the next updateProgress or setProgress call.
     */
    public void setColorState(int state){
        this.colorState=state;
    }
}
