/*
 * Ellipsizes multi-line text itself instead of using the platform's ellipsize setting. It keeps
 * the full text set by callers. On the next draw after the text or the max-lines value changes, it
 * lays that text out with StaticLayout at the current content width. If the text runs past the
 * limit, it cuts at the last allowed line, drops words until the text plus "..." fits, and shows
 * the result. Listeners hear only when the ellipsized flag flips.
 */
package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") 
public class EllipsizeTextView extends TextView {

	public static final String ELLIPSIS = "...";

	public interface EllipsizeListener {
		void onEllipsizeChanged(boolean ellipsized);
	}

	/**
	 * Called in the order they were added.
	 */
	public final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();
	/**
	 * Full text from the last outside setText. Truncated text is never stored here.
	 */
	public String originalText;
	public boolean ellipsized;
	public boolean updatingText;
	public boolean needsUpdate;
	/**
	 * -1 means no line limit, and no truncation is applied.
	 */
	public int maxLinesLimit;
	/**
	 * Kept so that createLayout measures with the same spacing the view draws with.
	 */
	public float lineSpacingMultiplier = 1.0f;
	public float lineSpacingExtra = 0.0f;

	public EllipsizeTextView(Context context) {
		super(context);
		initMaxLinesLimit();
	}

	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMaxLinesLimit();
	}

	public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMaxLinesLimit();
	}

	private void initMaxLinesLimit() {
		// The super constructor may already have called setMaxLines; keep that value.
		if (maxLinesLimit == 0) {
			maxLinesLimit = -1;
		}
	}

	public void addEllipsizeListener(EllipsizeListener listener)
	{
		// Null listeners are rejected, so the notify loop needs no null check.
		if (listener == null) {
			throw new NullPointerException();
		}

		listeners.add(listener);
	}

	public void removeEllipsizeListener(EllipsizeListener listener)
	{
		listeners.remove(listener);
	}

	@Override
	public int getMaxLines()
	{
		return maxLinesLimit;
	}

	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {
		// Ellipsize settings are not respected
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The work waits for drawing because createLayout needs the laid-out width from getWidth.
		if (needsUpdate) {
			// Ensure that there is no ellipsizing from TextView as this will mess up measurements
			super.setEllipsize(null);
			applyEllipsis();
		}

		super.onDraw(canvas);
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int after)
	{
		super.onTextChanged(text, start, before, after);

		// updatingText is true only during applyEllipsis's own setText, so the truncated text is
		// not taken as new input.
		if (!updatingText) {
			originalText = text.toString();
			needsUpdate = true;
		}
	}

	@Override
	public void setLineSpacing(float add, float mult)
	{
		this.lineSpacingExtra = add;
		this.lineSpacingMultiplier = mult;

		super.setLineSpacing(add, mult);
	}

	@Override
	public void setMaxLines(int maxLines)
	{
		super.setMaxLines(maxLines);

		this.maxLinesLimit = maxLines;
		needsUpdate = true;
	}

	private void applyEllipsis() {
		final int maxLines = getMaxLines();
		String text = originalText;

		boolean ellipsized = false;

		if (maxLines != -1) {
			final Layout layout = createLayout(text);
			final int lineCount = layout.getLineCount();

			if (lineCount > maxLines) {
				// Truncate the text at the last allowed line and then add an ellipsis
				text = originalText.substring(0, layout.getLineEnd(maxLines - 1)).trim();

				while (createLayout(text + ELLIPSIS).getLineCount() > maxLines) {
					final int lastSpace = text.lastIndexOf(' ');

					// With no space left, trimming stops even though the result may still be too
					// long.
					if (lastSpace == -1) {
						break;
					}

					text = text.substring(0, lastSpace);
				}

				text += ELLIPSIS;
				ellipsized = true;
			}
		}

		// Skips setText when the shown text already matches, which avoids an extra text change.
		if (!text.equals(getText())) {
			updatingText = true;

			try {
				setText(text);
			}
			finally {
				updatingText = false;
			}
		}

		needsUpdate = false;

		// Only notify listeners if ellipsized has changed 省略被改变时，通知监听器

		if (ellipsized != this.ellipsized) {
			this.ellipsized = ellipsized;

			for (EllipsizeListener listener : listeners) {
				listener.onEllipsizeChanged(ellipsized);
			}
		}
	}

	public boolean isEllipsized()
	{
		return ellipsized;
	}

	/**
	 * The width is the view width minus the horizontal padding. Line spacing matches the view's
	 * settings.
	 */
	private Layout createLayout(String text)
	{
		return new StaticLayout(
				text,
				getPaint(),
				getWidth() - getPaddingLeft() - getPaddingRight(),
				Layout.Alignment.ALIGN_NORMAL,
				lineSpacingMultiplier,
				lineSpacingExtra,
				false
		);
	}
}
