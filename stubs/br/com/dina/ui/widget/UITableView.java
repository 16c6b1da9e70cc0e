/*
 * Stand-in for the UITableView library widget (br.com.dina.ui.widget), which no registry serves:
 * a plain vertical list of rows; a clicked row reports its index to the ClickListener.
 */
package br.com.dina.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UITableView extends LinearLayout {

	public interface ClickListener {
		void onClick(int index);
	}

	private final List<String> titles = new ArrayList<String>();
	private ClickListener clickListener;

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	public void addBasicItem(String title) {
		titles.add(title);
	}

	/** Shows the items added since the last clear(), in order. */
	public void commit() {
		removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			final int index = i;
			TextView row = new TextView(getContext());
			row.setText(titles.get(i));
			row.setTextSize(20);
			row.setPadding(16, 16, 16, 16);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onClick(index);
					}
				}
			});
			addView(row);
		}
	}

	public void clear() {
		titles.clear();
		removeAllViews();
	}
}
