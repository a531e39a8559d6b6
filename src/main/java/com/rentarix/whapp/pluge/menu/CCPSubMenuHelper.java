/*
 * Turns a row's long click into a simple list dialog by running a context-menu listener against an
 * ActionMenu instead of the platform menu. Nothing is kept between calls; each call builds its
 * menu and dialog anew.
 */
package com.rentarix.whapp.pluge.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.rentarix.whapp.pluge.menu.ActionMenu.OnActionMenuItemSelectedListener;

/**
 * Long-click menu of a list row: the create listener fills an ActionMenu for the row (its menu
 * info is the row's AdapterContextMenuInfo), the items are shown as a list dialog and the chosen
 * one goes to the select listener.
 */
public class CCPSubMenuHelper {

	private Context mContext;

	public CCPSubMenuHelper(Context context) {
		mContext = context;
	}

	public void registerForContextMenu(View view, int position, long id,
			View.OnCreateContextMenuListener createListener,
			final OnActionMenuItemSelectedListener selectListener) {
		AdapterView.AdapterContextMenuInfo menuInfo = new AdapterView.AdapterContextMenuInfo(view, position, id);
		final ActionMenu menu = new ActionMenu(mContext, menuInfo);
		createListener.onCreateContextMenu(menu, view, menuInfo);
		// A listener that adds no items shows no dialog at all.
		if (menu.size() == 0) {
			return;
		}
		// The titles are copied in menu order, so the dialog's which index equals the item's index
		// in the menu.
		CharSequence[] titles = new CharSequence[menu.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = menu.getItem(i).getTitle();
		}
		new AlertDialog.Builder(mContext).setTitle(menu.getHeaderTitle())
				.setItems(titles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With a null select listener the list still shows, and choosing an entry
						// only closes it.
						if (selectListener != null) {
							selectListener.OnActionMenuSelected(menu.getItem(which), which);
						}
					}
				}).show();
	}
}
