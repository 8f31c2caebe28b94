/*
 * Draws a vertical index of '#' and A–Z in 27 equal rows beside a list. Touching or dragging over
 * a row shows that character in a hint view and scrolls the list to the position that the
 * adapter's SectionIndexer gives for it. setListView and setHintView must be called before touches
 * arrive, and setTextSizeFromContext sets the letter size. The highlighted row gets a background
 * bitmap and white text.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.weibo.WeiboFriendActivity;

/**
 * 侧边按钮索引
 * 
 */
public class SearchSideBar extends View {
	/** 索引数 */
	private char[] indexChars;
	/** 索引背景 */
	private Bitmap background = null;
	/** 文字高度(像素) */
	private float textSize;
	/** 基准字体大小 */
	private final float baseTextSize = 15.0F;
	private Paint paint;
	/** 顶部内容列表 */
	private ListView listView;
	/** Section帮助类 */
	private SectionIndexer indexer = null;
	/**
	 * Row height in pixels, recomputed on every draw from the view's height.
	 */
	private int cellHeight = 0;
	private int currentIndex = 0;
	private TextView hintView;

	/** 构造函数 */
	public SearchSideBar(Context context) {
		super(context);
		initialize();
	}

	/** 构造函数 */
	public SearchSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	/** 构造函数 */
	public SearchSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/** 初始化固定大小 */
	private void initialize() {
		indexChars = new char[] { '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
				'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
				'U', 'V', 'W', 'X', 'Y', 'Z' };
		background = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.bg_fastscroller)).getBitmap();
		paint = new Paint();
	}

	/**
	 * 根据上下文设置文字大小
	 * 
	 * @param context
	 *            上下文环境
	 */
	public final void setTextSizeFromContext(Context context) {
		// The size is 15 scaled by display density, so 30 px at density 2. The context must be a
		// WeiboFriendActivity, or the cast fails.
		textSize = baseTextSize
				* ((WeiboFriendActivity) context).getResources()
						.getDisplayMetrics().density;
	}

	/**
	 * 设置顶部内容ListView
	 * 
	 * @param paramListView
	 */
	public final void setListView(ListView paramListView) {
		listView = paramListView;
		// The adapter must implement SectionIndexer. If the list has no adapter yet, onTouchEvent
		// fetches the indexer on the first touch.
		indexer = (SectionIndexer) listView.getAdapter();
	}

	/**
	 * 设置索引提示控件
	 * 
	 * @param paramTextView
	 */
	public final void setHintView(TextView paramTextView) {
		hintView = paramTextView;
	}

	/**
	 * 选择字母
	 * 
	 * @param letter
	 */
	public final void selectLetter(String letter) {
		for (int i = 0; i < indexChars.length; i++) {
			// Only the first character is compared; a letter that is not in the index leaves the
			// highlight unchanged.
			if (letter.charAt(0) == indexChars[i]) {
				currentIndex = i;
				invalidate();
			}
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		// Integer division: a 540 px view gives 20 px rows, and any leftover pixels stay at the
		// bottom.
		cellHeight = getHeight() / 27;
		float x = getMeasuredWidth() / 2;
		paint.setColor(Color.BLACK);
		if (currentIndex < 27) {
			canvas.drawBitmap(background, 0.0F, currentIndex * cellHeight,
					paint);
		}
		for (int i = 0; i < indexChars.length; i++) {
			if (i == currentIndex) {
				paint.setColor(Color.WHITE);
			} else {
				paint.setColor(Color.BLACK);
			}
			// Each character's baseline sits at the bottom of its row, at cellHeight * (i + 1).
			canvas.drawText(String.valueOf(indexChars[i]), x, cellHeight
					+ cellHeight * i, paint);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		// Maps the touch's y to a row: with 20 px rows, y = 105 gives index 5 ('E'). Values
		// outside the bar are clamped to 0..26.
		int index = (int) event.getY() / cellHeight;
		if (index >= indexChars.length) {
			index = indexChars.length - 1;
		} else if (index < 0) {
			index = 0;
		}

		if (event.getAction() != MotionEvent.ACTION_DOWN
				&& event.getAction() != MotionEvent.ACTION_MOVE) {
			hintView.setVisibility(View.INVISIBLE);
		} else {
			hintView.setVisibility(View.VISIBLE);
			if (index == 0)
				hintView.setText("#");
			else
				hintView.setText("" + indexChars[index]);

			if (indexer == null) {
				indexer = (SectionIndexer) listView.getAdapter();
			}
			// The section passed is the character code, such as 69 for 'E', so the indexer must
			// accept those codes. A result of -1 returns early and keeps the old highlight.
			int i = indexer.getPositionForSection(indexChars[index]);
			if (i == -1)
				return true;

			listView.setSelection(i);
		}

		if (currentIndex != index)
			invalidate();

		currentIndex = index;

		return true;
	}

}
