/*
 * Lets the user walk the external storage folders and pick one file, which is returned to the
 * caller as the activity result with its name and full path. Each opened folder is a
 * FileSelectorFragment pushed onto the fragment back stack, and a tab is added to a horizontal
 * navigation bar for it. The first tab stands for the starting folder and has no back stack entry,
 * so tab k (k ≥ 1) matches back stack entry k−1. The fragment lists a folder with directories
 * first. It reports directory taps to this activity through OnFileSelecterClickListener and shows
 * a confirm dialog for file taps. Tab clicks, the back key and the back stack listener keep the
 * bar and the stack the same length.
 */
package com.rentarix.whapp.ui.im;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hisun.phone.core.voice.util.Log4Util;
import com.rentarix.whapp.R;
import com.rentarix.whapp.io.FileAccessor;
import com.rentarix.whapp.pluge.dialog.CCPAlertBuilder;
import com.rentarix.whapp.pluge.dialog.CCPAlertDialog;
import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.ChattingUI;
import com.rentarix.whapp.ui.im.util.MimeTypesTools;
import com.rentarix.whapp.util.DensityUtil;
import com.rentarix.whapp.util.ImageUtil;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.ToastUtil;
import com.rentarix.whapp.view.CCPNavigationView;
import com.rentarix.whapp.view.CCPRadioButton;
import com.rentarix.whapp.view.CCPSmoothHorizontalScrollView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileBrowserActivity extends CASActivity implements OnFileSelecterClickListener {
	public static final String TAG_DEFAULT_TAB = "TAG_DEFAULT_TAB";
	/**
	 * Absolute path of the most recently opened folder. It is null on first creation, so the first
	 * fragment falls back to the external storage root.
	 */
	public String mStackLevel;
	private CCPSmoothHorizontalScrollView mSmoothHorizontalScrollView;
	private CCPNavigationView mNavigationView;
	private Drawable stepDrawable;
	private int mNavTabHeight;
	private int mNavTabWidth;
	/**
	 * Tab recorded on a back key press. mBackStackListener removes it once the pop has happened.
	 */
	private View lastRadioButton;//记录最后一个item 的地址
	private LinearLayout.LayoutParams layoutParams;

    @Override
    protected void onActionbarBack(View v) {
        super.onActionbarBack(v);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The last tab is captured before super handles the key. That way the back stack listener,
        // which fires after the pop, knows which tab to drop.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (event.getRepeatCount() == 0 ) {
                Log4Util.d("LogUtil." + FileBrowserActivity.class.getSimpleName(), "keycode back , keyCode: "+ keyCode);
                if(mNavigationView != null && mNavigationView.getChildCount() > 0) {
                    lastRadioButton = mNavigationView.getChildAt(mNavigationView.getChildCount() - 1);
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves only the path of the visible fragment. onCreate walks its parents to rebuild the
		// tabs, because the tab views themselves are not restored.
		Fragment current = getSupportFragmentManager().findFragmentById(R.id.file_fragment);
		if (current instanceof FileSelectorFragment) {
			outState.putString(FileSelectorFragment.EXTRA_URI, ((FileSelectorFragment) current).mFileUri);
		}
	}
	@Override
	public void onUpdateUI(SLDResponse r) {
		
	}
	@Override
	protected void onUpdateUI(Document doc) throws Exception {

	}
	@Override
	protected int setLayoutResourseID() {
		return R.layout.file_browser;
	}
	@Override
	public void onFileSelecter(String uri, int fileType) {
		// The fragment passes 1 for directories and 0 for files, so only directories open a new
		// level. Files are handled by the fragment's own dialog.
		if(fileType != 0) {
			addFragmentToStack(uri);
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showActionbar(true);
        setActionbarTitle(R.string.app_title_file_browser);
        initResourceRf();
        initNavigationPixelSize();
        // The default tag clears the bar first, so this always leaves exactly one root tab before
        // any folder tabs are added.
        initNavigationView(TAG_DEFAULT_TAB, "SDcard");
        // On recreation the FragmentManager restores the existing fragment, so adding another here
        // would stack a duplicate. The path is read back from the saved state and the tabs rebuilt.
        if (savedInstanceState == null) {
            Fragment newFragment = FileSelectorFragment.newInstance(mStackLevel);
            getSupportFragmentManager().beginTransaction().add(R.id.file_fragment, newFragment).commit();
        }else {
            mStackLevel = savedInstanceState.getString(FileSelectorFragment.EXTRA_URI);
            restoreNavigationTabs();
        }
    }

    /**
     * Rebuilds one tab per back stack entry from the saved path. Example: with path "/sdcard/a/b"
     * and 2 entries, paths[1] = "/sdcard/a/b" and paths[0] = "/sdcard/a", which adds tabs "a" then
     * "b" after the root. If the path has fewer parents than entries, the leading slots stay null
     * and are skipped.
     */
    private void restoreNavigationTabs() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0 || TextUtils.isEmpty(mStackLevel)) {
            return;
        }
        String[] paths = new String[count];
        File file = new File(mStackLevel);
        for (int i = count - 1; i >= 0 && file != null; i--) {
            paths[i] = file.getAbsolutePath();
            file = file.getParentFile();
        }
        for (String path : paths) {
            if (path != null) {
                initNavigationView(path, new File(path).getName());
            }
        }
        // This new instance has never registered the listener, so it is added here. Otherwise back
        // presses after a rotation would not remove tabs.
        getSupportFragmentManager().addOnBackStackChangedListener(mBackStackListener);
    }

    private void initResourceRf() {
		mSmoothHorizontalScrollView = (CCPSmoothHorizontalScrollView) findViewById(R.id.navigation_scroll_view);
		mNavigationView = (CCPNavigationView) findViewById(R.id.navigation_view);
	}


	/**
	 * 初始化tab 建议规范
	 */
	private void initNavigationPixelSize() {
		mNavTabWidth = getResources().getDimensionPixelSize(R.dimen.DefaultTabbarWidth);
		mNavTabHeight = getResources().getDimensionPixelSize(R.dimen.DefaultTabbarHeight);
		// A single LayoutParams instance is shared by every tab added to the bar. The margins are
		// density-scaled through DensityUtil.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = DensityUtil.getMetricsDensity(this,3.0F);
		layoutParams.bottomMargin = DensityUtil.getMetricsDensity(this,1.0F);
		stepDrawable = ImageUtil.getDrawables(FileBrowserActivity.this, R.drawable.step);
	}

	/**
	 * 导航建议使用，默认建议从sd 导航 到 不同的文件夹
	 * @param tag
	 * @param text
	 */
	private void initNavigationView(String tag, String text){
		// Only the root tab uses TAG_DEFAULT_TAB. Folder tabs are tagged with their absolute path.
		if(TAG_DEFAULT_TAB.equals(tag)) {
			mNavigationView.removeAllViews();
		}
		CCPRadioButton tb = new CCPRadioButton(this,null, R.style.CCPStyleTabButton);
		tb.setMaxHeight(mNavTabHeight);
		tb.setMinimumHeight(mNavTabHeight);
		tb.setMinimumWidth(mNavTabWidth);
		tb.setBackgroundResource(R.drawable.list_item_selector);

		// Every tab but the first gets the step drawable on its left as a separator.
		if(mNavigationView.getChildCount() != 0) {
			tb.setCompoundDrawables(stepDrawable,null, null, null);
			tb.setCompoundDrawablePadding(DensityUtil.getMetricsDensity(FileBrowserActivity.this,3.0F));
		}
		View.OnClickListener mTabClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//找到NAVI TAB 的位置
				int position = mNavigationView.indexOfChild(v);
				int count = mNavigationView.getChildCount();
				//如果不是最后一个
				if(position != count-1) {
					FragmentManager fm = getSupportFragmentManager();
					int fragmentCount = fm.getBackStackEntryCount();
					//释放堆栈
					int id = 0;
					int num = 0;
					if(fragmentCount > 0 && position >= 0
							&& (num = count -position-1) > 0) {
						id = fm.getBackStackEntryAt(position).getId();
						fm.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						//remove
						mNavigationView.removeViews(position+1, num);
					}else {
						// Reached when there is no back stack entry to pop to, which closes the
						// browser.
						finish();
					}
				}
			}
		};
		tb.setOnClickListener(mTabClickListener);
		tb.setViewText(text);
		tb.setTag(tag);
		tb.setClickable(true);
		tb.setChecked(true);
		mNavigationView.addView(tb,layoutParams);
	}

    private final FragmentManager.OnBackStackChangedListener mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // Runs on every back stack change, pushes included. The removal happens only while the
            // recorded tab is still a child of the bar.
            if(lastRadioButton != null && (mNavigationView.indexOfChild(lastRadioButton) != -1) ) {
                mNavigationView.removeView(lastRadioButton);
            }
            LogUtil.d(LogUtil.getLogUtilsTag(FileBrowserActivity.class), "onBackStackChanged");
        }
    };

    /**
     * Opens a directory as a new back stack entry and adds a navigation tab for it. The entry is
     * named after the folder, and the tab's tag is the full path. Each call registers the back
     * stack listener once more.
     */
    void addFragmentToStack(String uri) {
    	// Must be set before newInstance so the new fragment receives this folder as its argument.
    	mStackLevel = uri;
    	//文件夹路径
		File file = new File(uri);
		/**
		 * 更新导航
		 */
		Fragment newFragment = FileSelectorFragment.newInstance(mStackLevel);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		//点击后退后执行
		getSupportFragmentManager().addOnBackStackChangedListener(mBackStackListener);
		// replace, not add, so only one list is attached at a time. The previous fragment comes
		// back when its entry is popped.
		ft.replace(R.id.file_fragment, newFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(file.getName());
        ft.commit();
        // The tab is added after commit, keeping the bar's length equal to the back stack size
        // plus one for the root tab.
        initNavigationView(String.valueOf(mStackLevel), file.getName());
    }
	public static class FileSelectorFragment extends ListFragment {
    	//file name
    	public static final String FILE_NAME = "file_name";
    	//fiel uri
    	public static final String EXTRA_URI = "file_uri";
    	
    	/**
    	 * Items of the displayed folder, owned by this fragment. Each is released in
    	 * onDestroyView.
    	 */
    	public ArrayList<SDCardFile> sFiles;
    	public FileAdapter mFileAdapter;
    	public OnFileSelecterClickListener mFileSelecterClickListener;
    	/**
    	 * Folder this fragment lists. It is set in onCreate from the arguments, or from the
    	 * external storage path when there are none.
    	 */
    	public String mFileUri;
    	private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				LogUtil.d(LogUtil.getLogUtilsTag(FileSelectorFragment.class), "onListItemClick EXTRA_URI "+mFileUri+" ,position "+position);
				if(getListView() != null) {
					// ListView positions count header views, so they are subtracted to get the
					// adapter index. Taps on headers are ignored.
					int headerCount = getListView().getHeaderViewsCount();
					//排除headerView view
					if(position >= headerCount) {
						int _position = position - headerCount;
						SDCardFile sdCardFile = (SDCardFile) getListAdapter().getItem(_position);
						if(sdCardFile != null) {
							if(!sdCardFile.isDirectory()) {
								showFileDetails(sdCardFile);
							}else {
								mFileSelecterClickListener.onFileSelecter(sdCardFile.getAbsolutePath(), sdCardFile.isDirectory() ? 1 : 0);
							}
						}
					}
				}
			}
		};
		/**
		 * A null or empty path adds no arguments, so onCreate falls back to the external storage
		 * root.
		 */
		static FileSelectorFragment newInstance(String hierarchy) {
            FileSelectorFragment f = new FileSelectorFragment();
            if (!TextUtils.isEmpty(hierarchy)) {
	            // Supply the folder path as an argument.
	            Bundle args = new Bundle();
	            args.putString(EXTRA_URI, hierarchy);
	            f.setArguments(args);
            }
            return f;
        }
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
            try {
                // The host must implement OnFileSelecterClickListener, because directory taps are
                // forwarded to it. Any other host fails at attach time with a ClassCastException.
                mFileSelecterClickListener = (OnFileSelecterClickListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnFileSelecterClickListener");
            }
		}
		
		@Override
        public void onDestroyView() {
            super.onDestroyView();
            // Each item is released, and the list is cleared and set to null, so inflateListView
            // builds a fresh list if the view is created again.
            if (sFiles != null) {
                for (SDCardFile cardFile : sFiles) {
				    releaseUIUpdated(cardFile);
			    }
                sFiles.clear();
                sFiles = null;
            }
        }
		
		protected void releaseUIUpdated(Document doc) {
			if(doc != null) {
				doc.released();
			}
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mFileUri = getArguments() != null ? getArguments().getString(EXTRA_URI) : FileAccessor.getExternalStorePath();
		}
		
		@Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setEmptyText(getString(R.string.empty_folder));
            // The adapter must exist before initializationFileDirectory, because inflateListView
            // calls setData on it.
            mFileAdapter = new FileAdapter(getActivity());
            setListAdapter(mFileAdapter);
            // The list stays hidden until inflateListView shows it. Without external storage it is
            // never shown.
            setListShown(false);
            if(FileAccessor.isExistExternalStore()) {
            	initializationFileDirectory(mFileUri);
            }
            getListView().setOnItemClickListener(mOnClickListener);
        }
		
		final void showFileDetails(SDCardFile sdCardFile) {
			if(sdCardFile != null || FileAccessor.isExistExternalStore()) {
				File file = new File(sdCardFile.getAbsolutePath());
				if(file.exists()) {
					final String fileName = file.getName();
					final String filePath = file.getAbsolutePath();
					long length = file.length();
					//文件大小不能为空
					if(length == 0) {
						ToastUtil.showMessage(R.string.choose_uploadfile_invalidate);
						return ;
					}
			        //先获取文件大小
			        String fileSize = null;
			        // Example sizes: 500 gives "500bytes". 1536 gives "1 KB", because integer
			        // division truncates. 1572864 gives "1.50 MB", and anything from 1024 × 1024
			        // bytes up uses MB with two decimals.
			        if (length < 1024) {
			        	fileSize = new StringBuilder(String.valueOf(length))
	                    .append("bytes").toString();
			        } else if (length >= 1024 && length < 1024 * 1024) {
			        	fileSize = new StringBuilder(String.valueOf(length / 1024))
	                    .append(" KB").toString();
			        } else {
			            DecimalFormat df = new DecimalFormat("##0.00");
			            fileSize = new StringBuilder(String.valueOf(df.format(length / (1024.0 * 1024.0)))).append(" MB").toString();
			        }
			        CCPAlertBuilder builder = new CCPAlertBuilder(getActivity());
			        builder.setMessage(new StringBuilder(String.valueOf(getString(R.string.file_name))).append(fileName)
			                .append("\n").append(getString(R.string.file_size)).append(fileSize).toString())
			                .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int which) {
			                        Intent intent = new Intent(getActivity(),ChattingUI.class);
			                        intent.putExtra(FILE_NAME, fileName);
			                        intent.putExtra(EXTRA_URI, filePath);
			                        // The result carries FILE_NAME and EXTRA_URI, and the activity
			                        // finishes, so confirming a file ends browsing.
			                        getActivity().setResult(Activity.RESULT_OK, intent);
			                        dialog.dismiss();
			                        getActivity().finish();
			                    }
			                }).setNegativeButton(R.string.dialog_cancel_button, null);
			        CCPAlertDialog alertDialog = builder.create();
			        alertDialog.show();
				}
			}
		}
		
		//初始化文件列表
		private void initializationFileDirectory(final String path) {
			File fileRoot = new File(path);
			if(fileRoot.exists()) {
				// listFiles returns null when the folder cannot be read. An empty array is used
				// instead, so the empty-folder text shows. A path that does not exist leaves the
				// list hidden.
				File[] files = fileRoot.listFiles();
				inflateListView(files != null ? files : new File[0]);
			}
		}
		
		private void inflateListView(final File[] files) {
			ArrayList<File> tempFile = new ArrayList<File>();
			// sFiles is reused across calls and cleared, so reloading never duplicates entries.
			if(sFiles == null) {
				sFiles = new ArrayList<SDCardFile>();
			}
			sFiles.clear();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				SDCardFile sFile = new SDCardFile();
				sFile.fileName = file.getName();
				sFile.absolutePath = file.getAbsolutePath();
				Drawable drawable = null;
				if(file.isDirectory()) {
					drawable = getResources().getDrawable(R.drawable.files_icon);
					sFile.isDirectory = true;
				}else {
					//通过扩展名MIME 获取  图标
					drawable = MimeTypesTools.getDrawableForFileName(getActivity(), file.getName());
					sFile.isDirectory = false;
				}
				// Falls back to the unknown-file icon when the MIME lookup gives no drawable.
				if(drawable == null) {
					drawable = getResources().getDrawable(R.drawable.file_unkonw_icon);
				}
				sFile.drawable = drawable;
				// Hidden entries are left out of the list.
				if(!sFile.isHidden()) {
					tempFile.add(file);
					sFiles.add(sFile);
				}
			}
			
			if(tempFile != null) {
				Collections.sort(tempFile, new Comparator<File>() {

					@Override
					public int compare(File lsdfile,File rsdfile) {
						boolean l = lsdfile.isDirectory();
						boolean r = rsdfile.isDirectory();
						return !l && !r ? lsdfile.compareTo(rsdfile) : (l && r) ? lsdfile.compareTo(rsdfile) : l ? -1 : 1;
					}
				});
			}
			// Directories sort before files. Within the same kind, the items' own compareTo
			// decides the order.
			Collections.sort(sFiles, new Comparator<SDCardFile>() {

				@Override
				public int compare(SDCardFile lsdfile,SDCardFile rsdfile) {
					boolean l = lsdfile.isDirectory();
					boolean r = rsdfile.isDirectory();
					return !l && !r ? lsdfile.compareTo(rsdfile) : (l && r) ? lsdfile.compareTo(rsdfile) : l ? -1 : 1; 
				}
			});
			mFileAdapter.setData(sFiles);
			// The list should now be shown.
            setListShown(true);
		}
    } 
	/**
	 * 适配器
	 */
	public static class FileAdapter extends ArrayAdapter<SDCardFile> {
		private final LayoutInflater mInflater;

        public FileAdapter(Context context) {
            super(context, 0);
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces the whole content. Null leaves the adapter empty.
         */
        public void setData(List<SDCardFile> data) {
            clear();
            if (data != null) {
                for (SDCardFile appEntry : data) {
                    add(appEntry);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	View view = null;
        	ViewHolder mViewHolder  = null;
            // A recycled view is reused only if it carries a ViewHolder tag. Otherwise a new row
            // is inflated.
            if (convertView == null || convertView.getTag() == null) {
            	 view = mInflater.inflate(R.layout.list_item_file, parent, false);
                 mViewHolder = new ViewHolder();
	             mViewHolder.icon = (ImageView) view.findViewById(R.id.icon);
	             mViewHolder.text = (TextView) view.findViewById(R.id.text);
	             view.setTag(mViewHolder);
			}else {
				view = convertView; 
				mViewHolder = (ViewHolder) view.getTag();
			}
            SDCardFile sFile = getItem(position);
			if (sFile != null) {
				mViewHolder.text.setText(sFile.fileName);
				mViewHolder.icon.setImageDrawable(sFile.drawable);
			}
            return view;
        }

        /**
         * 优化
         */
        class ViewHolder {
            /**
             * Row views cached by getView, so findViewById runs only when a row is inflated.
             */
            ImageView icon;
            TextView text;
        }
    }
}
