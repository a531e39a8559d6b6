/*
 * Shows one chat image full screen from the local file paths in the launching intent, and closes
 * on a tap on the image or on the action bar back button.
 */
package com.rentarix.whapp.ui.im;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.base.SLDBaseActivity;

/**
 * 查看聊天图片：显示 ImageMsgInfoEntry 的大图（没有时显示缩略图），点图片关闭。
 */
public class ImageGalleryUI extends SLDBaseActivity {

	@Override
	protected int setLayoutResourseID() {
		return R.layout.image_gallery_plugin_item;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showActionbar(true);
		setActionbarTitle(R.string.app_title_image_preview);
		// The entry must arrive as a Serializable extra under this key; without it the image view
		// is left as the layout sets it and only tap-to-close works.
		ImageMsgInfoEntry entry = (ImageMsgInfoEntry) getIntent().getSerializableExtra("ccp@chatting_message");
		ImageView image = (ImageView) findViewById(R.id.image);
		if (entry != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(entry.getPicurl());
			// decodeFile gives null for a missing or unreadable file, so the thumbnail path is
			// tried next; if both fail the view gets a null bitmap.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeFile(entry.getThumbnailurl());
			}
			image.setImageBitmap(bitmap);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActionbarBack(View view) {
		finish();
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
	}
}
