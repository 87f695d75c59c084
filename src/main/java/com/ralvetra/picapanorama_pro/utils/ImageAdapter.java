/*
 * Feeds a Gallery with one square thumbnail per image path: each row decodes its file at a reduced
 * sample size chosen from SampleSizeCalculator by image width, then scales it to 330 by 330
 * pixels.
 */
package com.ralvetra.picapanorama_pro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvetra.picapanorama_pro.R;

import java.util.ArrayList;

/**
 * Gallery 콘텐츠를 만들기 위한 Adapter
 */
public class ImageAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> paths;

	public ImageAdapter(Context context, ArrayList<String> paths) {
		this.context = context;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty gallery rather than throwing.
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Only a fresh view gets its scale type and padding; a recycled one already carries them.
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(2, 2, 2, 2);

		} else {
			imageView = (ImageView) convertView;
		}

		BitmapFactory.Options opt = new BitmapFactory.Options();
		SampleSizeCalculator calc = new SampleSizeCalculator(context);

		int optionScale;
		String path = paths.get(position);

		int imageX = DisplayUtils.getImageWidth(path);

		// Example: a 4000 by 3000 photo on a 1080 by 1920 screen has scale 3, so the large tier
		// gives 16 and the decode is about 250 by 188 before scaling.
		if (imageX > 720) {
			optionScale = calc.calcSampleSizeLarge(path);
			System.out.println("imageWidth > 720: listSize= " + paths.size()
					+ "\n optionScale = " + optionScale);

		} else {
			optionScale = calc.calcSampleSizeMedium(path);
			System.out.println("imageWidth <= 720: listSize= " + paths.size()
					+ "\n optionScale = " + optionScale);

		}
		opt.inSampleSize = optionScale;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opt);

		if (bitmap != null) {
			imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 330, 330,
					true));
		} else {
			imageView.setImageResource(R.drawable.temp_load_img);
		}

		return imageView;
	}
}
