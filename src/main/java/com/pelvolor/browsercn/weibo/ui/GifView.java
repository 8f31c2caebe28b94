/*
 * Plays one animated GIF in a view. The constructor reads every byte from the given URL, decodes
 * them into a Movie and fixes a loop duration. onDraw draws the frame for the elapsed time,
 * centred in the view, and schedules its own next pass about 33 ms later, so the animation keeps
 * running by itself.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 简易的GIF播放器，只能播放一个GIF，并且不能停止
 *
 */
public final class GifView extends View {
	/**
	 * 构造函数
	 * @param context 上下文环境
	 * @param giffileuri GIF文件地址
	 */
	public GifView(Context context, String giffileuri) {
		super(context);
		this.context = context;
		try {
			URL gifurl = new URL(giffileuri);
			stream = (InputStream)gifurl.getContent();
			try {
				byte[] gifbyte = readStream(stream);  //读取字节流
				movie = Movie.decodeByteArray(gifbyte, 0, gifbyte.length);  //解码
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if(movie != null) {
				duration = movie.duration();  //获取播放时间
				// A zero or negative duration becomes 1000 ms, because onDraw takes the elapsed
				// time modulo duration and a zero would throw ArithmeticException.
				if(duration <= 0) duration = 1000; 
			}
			stream.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取数据流
	 * @param inStream 数据流
	 * @return 数据流转成的字节流
	 * @throws IOException 读取失败，将抛出异常
	 */
	private static byte[] readStream(InputStream inStream) throws IOException { 
		ByteArrayOutputStream outStream = null;
		try{
			outStream = new ByteArrayOutputStream();
			int data;
			while ((data = inStream.read()) != -1) { 
				outStream.write(data); 
			}
			return outStream.toByteArray(); 
		} finally {
			if(outStream != null) outStream.close();
		}
	}  
	
	/**
	 * 绘制当前帧，两次绘制之间至少间隔33毫秒
	 * @param canvas 画布
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		// With no decoded movie, for example from a bad URL or data that won't decode, nothing is
		// drawn and no redraw is scheduled.
		if(movie == null) return;
		
		long now = android.os.SystemClock.uptimeMillis();
		//距上次绘制的时间，不足33毫秒则延后重绘
		long timeleft = now - lastDrawTime;
		
		Logger.debug("GifView", "enter onDraw at " + now);
		// If only 20 ms have passed since the last frame, the draw is put off by 13 ms; the first
		// call sees lastDrawTime of 0 and draws at once.
		if((timeleft >= 0) && (timeleft < 33)){
			postInvalidateDelayed(33 - timeleft);
			return;
		}
		
		if(startTime == 0){
			startTime = now;
		}
		// A startTime of 0 marks the first drawn frame. With 2500 ms elapsed and a 1000 ms
		// duration, the movie is set to 500 ms into its loop.
		movie.setTime((int)((now - startTime) % duration));
		movie.draw(canvas, (getWidth() - movie.width()) / 2, (getHeight() - movie.height()) / 2);
		lastDrawTime = now;
		Logger.debug("GifView", "draw frame");
		// The next frame is timed from when this one began: a draw taking 10 ms waits 23 ms, and
		// one taking 40 ms waits 0.
		postInvalidateDelayed(Math.min(33, Math.max(0, 33 - (int)(SystemClock.uptimeMillis() - now))));
	}
	
	private Context context;  //上下文环境
	private Movie movie;      //动画对象
	private InputStream stream;       //数据流
	private int duration;	           //播放时间
	private long startTime;            //开始时间
	private long lastDrawTime = 0;     //最后绘制时间
}
