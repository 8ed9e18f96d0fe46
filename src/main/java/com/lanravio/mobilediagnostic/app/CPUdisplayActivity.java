package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.androidplot.Plot;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;
import com.androidplot.xy.BarFormatter;
import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.CPUProgressView;
import com.lanravio.mobilediagnostic.common.DashBoardService;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

public class CPUdisplayActivity extends Activity implements View.OnClickListener {

	private XYPlot plot;
	private CPUProgressView progressView;
	private SimpleXYSeries series;
	private TextView percentageText;

	RotateAnimation rotateAnimation;
	private BarFormatter formatter;
	/**
	 * Holds exactly 13 samples after onCreate, with index 0 the newest.
	 */
	ArrayList<Number> history = new ArrayList<Number>();

	private CpuRefreshTimer timer;

	/**
	 * Thirteen zeros seed both history and the first series, so the chart starts flat across its
	 * full width.
	 */
	Number[] zeroSamples = new Number[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private Intent serviceIntent;
	Handler handler = new CpuDisplayHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpudisplayactivity);
		plot = (XYPlot) findViewById(R.id.mySimpleXYPlot);
		progressView = (CPUProgressView) findViewById(R.id.cpu_progress_bar);

		for (int i = 0; i < zeroSamples.length; i++) {
			history.add(zeroSamples[i]);
		}
		// With Y_VALS_ONLY each value's list index is its x position, so the newest sample plots
		// at x = 0.
		series = new SimpleXYSeries(Arrays.asList(zeroSamples), SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "");

		plot.getGraphWidget().getGridBackgroundPaint().setColor(getResources().getColor(R.color.cpuKPIGraphBg));
		plot.getGraphWidget().getBackgroundPaint().setColor(getResources().getColor(R.color.cpuKPIGraphBg));
		plot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.BLACK);
		plot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.BLACK);

		plot.getGraphWidget().getDomainOriginLinePaint().setStrokeWidth(5);
		plot.getGraphWidget().getRangeOriginLinePaint().setStrokeWidth(5);

		plot.setBorderStyle(Plot.BorderStyle.SQUARE, null, null);
		plot.getBorderPaint().setStrokeWidth(1);
		plot.getBorderPaint().setAntiAlias(false);
		plot.getBorderPaint().setColor(getResources().getColor(R.color.actionBar));

		Paint linePaint = new Paint();
		linePaint.setAlpha(200);
		linePaint.setColor(getResources().getColor(R.color.greenProgress));

		formatter = new BarFormatter(Color.rgb(0, 0, 0), 0);
		formatter.getBorderPaint().setStrokeWidth(1);
		formatter.getBorderPaint().setAntiAlias(false);
		formatter.setFillPaint(linePaint);
		plot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 1.0);

		plot.setTicksPerRangeLabel(1);
		plot.setTicksPerDomainLabel(5);

		plot.setDomainLabel(getString(R.string.time_secs_));
		plot.setRangeLabel(getString(R.string.cpu_use_));

		plot.setMarkupEnabled(false);

		plot.addSeries(series, formatter);
		// This call also looks up percentageText, which updateCpuGraph writes to. It must
		// therefore run before the first updateCpuGraph in onResume.
		refreshCpuUsage();
		DashBoardService.setActivity(CPUdisplayActivity.this);
	}

	/**
	 * Takes a fresh sample and posts its truncated percentage in arg1 of a message to handler. For
	 * example, 0.237 becomes 23.
	 */
	public void refreshCpuUsage() {
		int per = (int) (readCpuUsage() * 100);
		percentageText = (TextView) findViewById(R.id.cpuPercentage);
		Message msg = new Message();
		msg.arg1 = per;
		handler.sendMessage(msg);

	}

	@Override
	protected void onResume() {
		super.onResume();
		serviceIntent = new Intent(CPUdisplayActivity.this, DashBoardService.class);
		startService(serviceIntent);
		updateCpuGraph();
		// 30000 ms in 1500 ms steps gives about 20 ticks per run. onFinish then installs a new
		// timer, so refreshes continue until onPause cancels it.
		timer = new CpuRefreshTimer(30000, 1500);
		timer.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopService(serviceIntent);
		// Cancels whichever instance is current, since onFinish replaces the field with a new
		// timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

	public void updateCpuGraph() {
		// Clamps the sample to 0 to 100. If no ticks elapsed between the two reads, 0/0 gives NaN,
		// which casts to 0.
		int per = (int) (readCpuUsage() * 100);
		if (per <= 0) {
			per = 0;
		} else if (per >= 100) {
			per = 100;
		}

		// Shifts the history right by one: the new value goes in front and the oldest (index 12)
		// drops off. For example, [a, b, …, m] becomes [per, a, …, l].
		Number[] array = new Number[] { per, history.get(0), history.get(1), history.get(2), history.get(3),
				history.get(4), history.get(5), history.get(6), history.get(7), history.get(8), history.get(9),
				history.get(10), history.get(11) };

		for (int i = 0; i < 13; i++) {
			history.set(i, array[i]);
		}

		series = new SimpleXYSeries(Arrays.asList(array), SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "");
		// The old series is dropped and a fresh one added before redrawing, rather than editing it
		// in place.
		plot.clear();
		plot.addSeries(series, formatter);
		plot.redraw();

		// Gauge bands: 80 to 100 use test_fail_bg, 51 to 79 test_np_bg, and 1 to 50 test_pass_bg.
		// At 0 the gauge and the text are left as they were.
		if (per >= 80 && per <= 100) {
			progressView.setProgressColor(getResources().getColor(R.color.test_fail_bg));
			progressView.setProgressValue(per);
			percentageText.setText(per + "%");
		} else if (per > 50 && per < 80) {
			progressView.setProgressColor(getResources().getColor(R.color.test_np_bg));
			progressView.setProgressValue(per);
			percentageText.setText(per + "%");
		} else if (per > 0) {
			progressView.setProgressColor(getResources().getColor(R.color.test_pass_bg));
			progressView.setProgressValue(per);
			percentageText.setText(per + "%");
		}
	}

	// Samples /proc/stat twice and returns the busy share of the CPU time elapsed in between.
	private float readCpuUsage() {
		try {

			RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
			String line = reader.readLine();

			// The double space after "cpu" makes split(" ") yield an empty token at index 1, so
			// index 2 is the first counter. Busy time sums indices 2, 3, 4, 6, 7 and 8, and idle
			// is index 5.
			String[] firstTemps = line.split(" ");
			long firstIdle = Long.parseLong(firstTemps[5]);
			long firstUser = Long.parseLong(firstTemps[2]);
			long firstNice = Long.parseLong(firstTemps[3]);
			long firstSystem = Long.parseLong(firstTemps[4]);
			long firstIrq = Long.parseLong(firstTemps[6]);
			long firstSoftirq = Long.parseLong(firstTemps[7]);
			long firstSteal = Long.parseLong(firstTemps[8]);

			long firstCpu = firstUser + firstNice + firstSystem + firstIrq + firstSoftirq + firstSteal;

			try {
				Thread.sleep(360);
			} catch (Exception e) {
			}

			// Seeks back to the start to reread the first line instead of reopening the file.
			reader.seek(0);
			line = reader.readLine();
			reader.close();

			String[] secondTemps = line.split(" ");
			long secondIdle = Long.parseLong(secondTemps[5]);
			long secondCpu = Long.parseLong(secondTemps[2]) + Long.parseLong(secondTemps[3])
					+ Long.parseLong(secondTemps[4]) + Long.parseLong(secondTemps[6])
					+ Long.parseLong(secondTemps[7]) + Long.parseLong(secondTemps[8]);

			// Divides the busy delta by the total delta. For example, busy going from 1000 to 1090
			// and idle from 5000 to 5210 gives 90 / 300 = 0.3.
			return (float) (secondCpu - firstCpu) / (float) ((secondCpu + secondIdle) - (firstCpu + firstIdle));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Reached only after an IOException. It reads as 0%, so the gauge stays unchanged.
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.closeImage:
				finish();
				break;

			default:
				break;
		}

	}

	private class CpuRefreshTimer extends CountDownTimer {

		public CpuRefreshTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The new instance is stored in the outer field, so onPause cancels the live one.
			timer = new CpuRefreshTimer(30000, 1500);
			timer.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick, every 1.5 s, takes a new sample and redraws.
			updateCpuGraph();

		}

	}

	/**
	 * Swallows the Back key.
	 */
	@Override
	public void onBackPressed() {

	}
}
