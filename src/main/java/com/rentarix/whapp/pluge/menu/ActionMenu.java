/*
 * In-memory ContextMenu. An OnCreateContextMenuListener fills it through the usual add calls, the
 * items stay in a list in insertion order, and a caller such as CCPSubMenuHelper reads them back
 * by index to build its own list. The menu info given at construction is shared by every item, so
 * a selection handler can find the row. Calls a plain list cannot show, such as icons, group state
 * and shortcuts, are accepted and ignored, so platform-style listeners run unchanged.
 */
package com.rentarix.whapp.pluge.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Context menu filled by an OnCreateContextMenuListener and shown by CCPSubMenuHelper as a list;
 * every item carries the menu info of the row it was made for. Only titled items are kept:
 * sub menus, icons, shortcuts and action views are not supported.
 */
public class ActionMenu implements ContextMenu {

	/**
	 * Receives the chosen item and its index in the shown list. The index matters because items
	 * added with add(title) all share item id 0.
	 */
	public interface OnActionMenuItemSelectedListener {
		void OnActionMenuSelected(MenuItem menu, int position);
	}

	private Context mContext;
	private ContextMenuInfo mMenuInfo;
	private CharSequence mHeaderTitle;
	/**
	 * Kept in insertion order; the order argument of add is stored on the item but is never used
	 * to sort.
	 */
	private List<MenuItem> mItems = new ArrayList<MenuItem>();

	public ActionMenu(Context context, ContextMenuInfo menuInfo) {
		mContext = context;
		mMenuInfo = menuInfo;
	}

	public CharSequence getHeaderTitle() {
		return mHeaderTitle;
	}

	@Override
	public ContextMenu setHeaderTitle(int titleRes) {
		return setHeaderTitle(mContext.getText(titleRes));
	}

	@Override
	public ContextMenu setHeaderTitle(CharSequence title) {
		mHeaderTitle = title;
		return this;
	}

	/**
	 * The header icon and header view calls return this without any effect, so listeners written
	 * for the platform menu can still chain them.
	 */
	@Override
	public ContextMenu setHeaderIcon(int iconRes) {
		return this;
	}

	@Override
	public ContextMenu setHeaderIcon(Drawable icon) {
		return this;
	}

	@Override
	public ContextMenu setHeaderView(View view) {
		return this;
	}

	@Override
	public void clearHeader() {
		// Only the title is dropped, since it is the only header part kept.
		mHeaderTitle = null;
	}

	@Override
	public MenuItem add(CharSequence title) {
		// Group, item id and order all default to 0 here.
		return add(0, 0, 0, title);
	}

	@Override
	public MenuItem add(int titleRes) {
		return add(0, 0, 0, titleRes);
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		return add(groupId, itemId, order, mContext.getText(titleRes));
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		// Every add creates a new Item even when the id repeats, so duplicate ids are allowed.
		MenuItem item = new Item(groupId, itemId, order, title);
		mItems.add(item);
		return item;
	}

	@Override
	public SubMenu addSubMenu(CharSequence title) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu addSubMenu(int titleRes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Adds nothing and reports that 0 items were added.
	 */
	@Override
	public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller,
			Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
		return 0;
	}

	@Override
	public void removeItem(int id) {
		// When no item has this id, findItem gives null and removing null from the list changes
		// nothing. With duplicate ids, only the first match is removed.
		mItems.remove(findItem(id));
	}

	@Override
	public void removeGroup(int groupId) {
		// Walks backwards so that removing an element does not shift the next element to check
		// past the loop index.
		for (int i = mItems.size() - 1; i >= 0; i--) {
			if (mItems.get(i).getGroupId() == groupId) {
				mItems.remove(i);
			}
		}
	}

	@Override
	public void clear() {
		mItems.clear();
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
	}

	@Override
	public void setGroupVisible(int group, boolean visible) {
	}

	@Override
	public void setGroupEnabled(int group, boolean enabled) {
	}

	@Override
	public boolean hasVisibleItems() {
		// Items are always visible here, so this simply reports whether any item was added.
		return !mItems.isEmpty();
	}

	/**
	 * Linear scan that returns the first item with the id, or null.
	 */
	@Override
	public MenuItem findItem(int id) {
		for (MenuItem item : mItems) {
			if (item.getItemId() == id) {
				return item;
			}
		}
		return null;
	}

	@Override
	public int size() {
		return mItems.size();
	}

	@Override
	public MenuItem getItem(int index) {
		// The index runs from 0 to size() - 1; outside that range the list throws
		// IndexOutOfBoundsException.
		return mItems.get(index);
	}

	@Override
	public void close() {
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return false;
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean performIdentifierAction(int id, int flags) {
		return false;
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
	}

	/**
	 * A titled menu item that knows the menu info of its menu.
	 */
	private class Item implements MenuItem {
		/**
		 * Only group, id, order, title and intent are stored. Every other setter returns this
		 * unchanged, and the matching getter reports a fixed default such as false, null or 0.
		 */
		private int mGroupId;
		private int mItemId;
		private int mOrder;
		private CharSequence mTitle;
		private Intent mIntent;

		Item(int groupId, int itemId, int order, CharSequence title) {
			mGroupId = groupId;
			mItemId = itemId;
			mOrder = order;
			mTitle = title;
		}

		@Override
		public int getItemId() {
			return mItemId;
		}

		@Override
		public int getGroupId() {
			return mGroupId;
		}

		@Override
		public int getOrder() {
			return mOrder;
		}

		@Override
		public MenuItem setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		@Override
		public MenuItem setTitle(int title) {
			return setTitle(mContext.getText(title));
		}

		@Override
		public CharSequence getTitle() {
			return mTitle;
		}

		@Override
		public MenuItem setTitleCondensed(CharSequence title) {
			return this;
		}

		@Override
		public CharSequence getTitleCondensed() {
			return mTitle;
		}

		@Override
		public MenuItem setIcon(Drawable icon) {
			return this;
		}

		@Override
		public MenuItem setIcon(int iconRes) {
			return this;
		}

		@Override
		public Drawable getIcon() {
			return null;
		}

		@Override
		public MenuItem setIntent(Intent intent) {
			mIntent = intent;
			return this;
		}

		@Override
		public Intent getIntent() {
			return mIntent;
		}

		@Override
		public MenuItem setShortcut(char numericChar, char alphaChar) {
			return this;
		}

		@Override
		public MenuItem setNumericShortcut(char numericChar) {
			return this;
		}

		@Override
		public char getNumericShortcut() {
			return 0;
		}

		@Override
		public MenuItem setAlphabeticShortcut(char alphaChar) {
			return this;
		}

		@Override
		public char getAlphabeticShortcut() {
			return 0;
		}

		@Override
		public MenuItem setCheckable(boolean checkable) {
			return this;
		}

		@Override
		public boolean isCheckable() {
			return false;
		}

		@Override
		public MenuItem setChecked(boolean checked) {
			return this;
		}

		@Override
		public boolean isChecked() {
			return false;
		}

		@Override
		public MenuItem setVisible(boolean visible) {
			return this;
		}

		/**
		 * Always visible and enabled, which matches hasVisibleItems.
		 */
		@Override
		public boolean isVisible() {
			return true;
		}

		@Override
		public MenuItem setEnabled(boolean enabled) {
			return this;
		}

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public boolean hasSubMenu() {
			return false;
		}

		@Override
		public SubMenu getSubMenu() {
			return null;
		}

		/**
		 * The click listener is not stored; a selection reaches callers only through whoever reads
		 * this menu.
		 */
		@Override
		public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
			return this;
		}

		@Override
		public ContextMenuInfo getMenuInfo() {
			// Returns the outer menu's info, which is the same object for every item of one menu.
			return mMenuInfo;
		}

		@Override
		public void setShowAsAction(int actionEnum) {
		}

		@Override
		public MenuItem setShowAsActionFlags(int actionEnum) {
			return this;
		}

		@Override
		public MenuItem setActionView(View view) {
			return this;
		}

		@Override
		public MenuItem setActionView(int resId) {
			return this;
		}

		@Override
		public View getActionView() {
			return null;
		}

		@Override
		public MenuItem setActionProvider(ActionProvider actionProvider) {
			return this;
		}

		@Override
		public ActionProvider getActionProvider() {
			return null;
		}

		@Override
		public boolean expandActionView() {
			return false;
		}

		@Override
		public boolean collapseActionView() {
			return false;
		}

		@Override
		public boolean isActionViewExpanded() {
			return false;
		}

		@Override
		public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
			return this;
		}
	}
}
