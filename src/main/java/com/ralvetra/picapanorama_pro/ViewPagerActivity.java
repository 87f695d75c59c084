/*
 * Pages through a copy of the application's image paths, showing one downsampled bitmap per page
 * in a PanoramaImageView, and puts the current file name in the action bar. onCreate picks the
 * starting page from the "index" extra or from "startPoint", then wires the pager. The scroll
 * callback keeps currentPath and currentIndex up to date, and the delete, share and info menu
 * actions act on them. An empty list brings up a dialog that links to a store page.
 */
package com.ralvetra.picapanorama_pro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvetra.picapanorama_pro.utils.GlobalApplication;
import com.ralvetra.picapanorama_pro.utils.PanoramaImageView;
import com.ralvetra.picapanorama_pro.utils.SampleSizeCalculator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends AppCompatActivity {
	
	private ViewPagerActivity.PhotoPagerAdapter adapter;
	/**
	 * Set only in onPageScrolled, so it is null until the pager has reported a page; the delete
	 * and share menu items check for that.
	 */
	private static String currentPath;
	private  static ArrayList<String> imagePaths;
	private int currentIndex;
	private GlobalApplication app;
	private String exifInfo;
	
	// Delete single image method
		private void deleteCurrentImage() {
			
			System.out.println("삭제할 정확한 파일의 경로는? = " +  currentPath);
			
			String title = getResources().getString(R.string.imgDetail_remove_Title);
			String msg = getResources().getString(R.string.imgDetail_remove_Msg);
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(title); 
			dialog.setMessage(msg);         
			
			dialog.setPositiveButton("YES", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
					
					File file = new File(currentPath);
					// The delete is only attempted when the file exists; a missing file or a
					// failed delete both show the Nread toast.
					if (file.exists() && file.delete()) {
					
						String msg = getResources().getString(R.string.imgDetail_deleted);
						Toast.makeText(getApplicationContext(), currentPath + msg, Toast.LENGTH_SHORT).show();
						
						// Remove the deleted image's page; the pager then reports the page now shown
						imagePaths.remove(currentIndex);
						adapter.notifyDataSetChanged();
						
					} else {
						String error = getResources().getString(R.string.Nread);	
						Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
					}
				}
			});
			dialog.setNeutralButton("NO", null); //delete Cancel
			dialog.show();
			}	
	
			//------------
			
	private void shareCurrentImage() {
		 
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
    	shareIntent.addCategory(Intent.CATEGORY_DEFAULT); 
    	shareIntent.putExtra(Intent.EXTRA_TEXT,  getString(R.string.shareMessage));
    	File f = new File(currentPath);
        
    	if(!f.exists()) {
			Toast.makeText(this,  getResources().getString(R.string.Nfound), Toast.LENGTH_SHORT).show();
		} else {
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
	    	shareIntent.setType("text/plain");     	
	    	shareIntent.setType("image/*");
	    	startActivity(Intent.createChooser(shareIntent, "Share image to..."));
		}
	}
	
		
	//--------------------
	
	
	
	private void showImageInfo() {
		// If ExifInterface throws, the dialog says that the image could not be read.
		try {
			ExifInterface exif = new ExifInterface(currentPath);
			exifInfo = buildExifInfo(exif);
		} catch (IOException e) {
			exifInfo = getString(R.string.Nread);
			e.printStackTrace();
		}
		
		
		// The message is either the EXIF summary or the Nread text, so the dialog always has
		// something to show.
		AlertDialog.Builder infoDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		infoDialog.setTitle("Image Info");
		infoDialog.setMessage(exifInfo);
		infoDialog.setNeutralButton("OK", null);
		infoDialog.show();
	}
	
	private String buildExifInfo(ExifInterface exif) {
		// Sections are separated by blank lines, and each optional section is added only when its
		// tags are present.
		String exifInfo = "Path : " + currentPath + "\n\n";
		exifInfo += "Size : " + getFileSizeText() + "\n\n";
		if (exif.getAttribute(ExifInterface.TAG_DATETIME) != null) {
			exifInfo += "Date : " + exif.getAttribute(ExifInterface.TAG_DATETIME) + "\n\n";
		}
		
		// A width of "0" is treated as unknown; e.g. width "4000" and length "3000" give
		// "Resolution : 4000 X 3000".
		if (exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) != null &&
				!exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH).equals("0")) {
			
			exifInfo += "Resolution : " + exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)
								+ " X " + exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) + "\n\n";
		}
		if (exif.getAttribute(ExifInterface.TAG_MAKE) != null &&
				exif.getAttribute(ExifInterface.TAG_MODEL) != null) {
			exifInfo += "Camera : " + exif.getAttribute(ExifInterface.TAG_MAKE)
					+ ", " + exif.getAttribute(ExifInterface.TAG_MODEL) + "\n\n";
		}
		// GPS values are shown as the raw attribute strings, labelled with the tag name by
		// formatExifTag.
		if (exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE) != null) {
			exifInfo += formatExifTag(ExifInterface.TAG_GPS_LATITUDE, exif);
		}

		if (exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) != null) {
			exifInfo += formatExifTag(ExifInterface.TAG_GPS_LONGITUDE, exif);
		}

		return exifInfo;
	}
	
	
	/**
	 * Uses the tag constant itself as the label and ends with a single newline, e.g. "GPSLatitude
	 * : <value>\n".
	 */
	private String formatExifTag(String tag, ExifInterface exif) {
		return tag + " : " + exif.getAttribute(tag) + "\n";
	}
	
	public float getFileSizeKb(final String filePath) {
	    final File file = new File(filePath);
	    
	    // The long is divided as an integer before it becomes a float, so part kilobytes are
	    // dropped: 1536 bytes gives 1.0. A missing file has length 0.
	    return file.length() / 1024;
	}
	
	private String getFileSizeText() {
			float size = getFileSizeKb(currentPath);
			String text= "";
			
			// Under 1000 KB prints whole kilobytes, e.g. "500 KB"; from 1000 KB up divides by
			// 1024, so 1000 KB prints "0.977 MB" and 2048 KB prints "2.000 MB", using the default
			// locale's decimal separator.
			if(size < 1000) {
				int s = (int) size;
				text =  s + " KB";
			} else {
				float s = size/1024;
				text =  String.format("%.3f", s) + " MB";
			}
			
			return text;
	}
	
	

	////------
	
	public void showPromoDialog() {
		// Shown when there are no paths; both buttons end up finishing this screen.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		dialog.setTitle(getString(R.string.picasso_title));
		dialog.setMessage(getString(R.string.picasso_msg));
		dialog.setPositiveButton("OK, now!",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openMarketPage();
					}
				});
		dialog.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		dialog.show();
	}
	
	private void openMarketPage() {
		Uri uri = Uri.parse("market://details?id=com.example.galleryapp");
		// The market: scheme needs a store app to handle it; if none can, startActivity throws
		// ActivityNotFoundException.
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
		finish();
	}
	
	class PhotoPagerAdapter extends PagerAdapter {
		protected final Context mContext;
		/**
		 * Assigned the list passed in, which onCreate makes the outer imagePaths, so removals
		 * there change this page count.
		 */
		protected final List<String> imagePaths;

		public PhotoPagerAdapter(Context context, List<String> imagePaths) {

			mContext = context;
			this.imagePaths = imagePaths;
		}

		// page count
		@Override
		public int getCount() {
			return imagePaths == null ? 0 : imagePaths.size();
		}

		// item position: always reload pages
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and rebuild every page on
			// notifyDataSetChanged, so after a delete the pages that follow shift onto their new
			// paths.
			return POSITION_NONE;
		}

		// instantiate page
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			return createPage(view, position);
		}

		// destroy page
		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			// Removes the same view that createPage added to the container.
			view.removeView((View) object);
		}

		// is view from object
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the match test.
			return view == object;
		}

		public View createPage(ViewGroup parent, int position) {

			    PanoramaImageView imageView = new PanoramaImageView(parent.getContext());
				BitmapFactory.Options options = new BitmapFactory.Options();

				// provide each image with sampleSizeCalculator
				SampleSizeCalculator ssc = new SampleSizeCalculator(mContext);
				// The sample size shrinks the decoded bitmap, e.g. 4 gives a quarter of the width
				// and height.
				options.inSampleSize = ssc.calcSampleSizeSmall(imagePaths.get(position));

			
				Bitmap bitmap = null;
				
				try {
					bitmap = BitmapFactory.decodeFile(imagePaths.get(position), options);
				} catch (OutOfMemoryError e) {
					// On out-of-memory the screen starts finishing while this page falls through
					// with a null bitmap and gets the placeholder.
					finish();
					e.printStackTrace();
				}
				
				if(bitmap != null){
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageResource(R.drawable.temp_load_img);
				}
			
				// PagerAdapter requires instantiateItem to add its view to the container;
				// returning it alone would leave the page blank.
				parent.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	
			return imageView;
			
			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			
		setContentView(R.layout.activity_viewpager);
		
		// configure the support action bar
		ActionBar actionBar =  getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_gradient_black));
		
		ExtendedViewPager viewPager = findViewById(R.id.view_pager);
		
		Bundle extra = getIntent().getExtras();
		// The extras bundle must be present; a missing "index" reads as 0.
		int index = extra.getInt("index"); // 그리드 이미지 셀렉트한 포지션 받아오기

		app = (GlobalApplication) getApplicationContext();
		// A copy, so that a delete here leaves the lists of the screens below as they are.
		imagePaths = new ArrayList<String>(app.getPaths());
		
		// The pager is still set up with zero pages behind the dialog.
		if(imagePaths.size() == 0){
			showPromoDialog();
		}
		
		
		
		// With 10 images, "start" gives 10/4 = 2, "half" gives 5 and "end" gives 8; with one image
		// "end" gives -1, clamped to 0. Any other value keeps the grid's index.
		String startPoint = extra.getString("startPoint");
		if(startPoint != null){
		System.out.println("total " + imagePaths.size());
		
			if(startPoint.equals("start")){
				index = imagePaths.size()/4; 	
				System.out.println("start == " + index);
			} else if(startPoint.equals("half")){
				index = imagePaths.size()/2; 		
				System.out.println("half ==" + index);
			} else if(startPoint.equals("end")){
				index = imagePaths.size()-2; 		//returns zero if resulting value is negative 
				if(index < 0){index = 0;} 
				System.out.println("end ==" + index);
			}
		}
		
		
		
		///---------------------
		adapter = new ViewPagerActivity.PhotoPagerAdapter(this, imagePaths);
		//버퍼 사이즈 설정하는 것은, 각각 좌우로 버퍼 사이즈 만큼 로드하겠다는 의미
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(adapter);
		// Setting the page after the adapter triggers the scroll callback, which fills currentPath
		// and the title.
		viewPager.setCurrentItem(index);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// page selected
			@Override
			public void onPageSelected(int position) {
				
				System.out.println("뷰페이저 인덱스 = " + position);
				
			}

			// page scrolled: track the current image and show its file name
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			
				// During a drag the position is the page at the left edge, so the title and
				// current image can change before the swipe settles.
				currentPath = imagePaths.get(position);
				currentIndex = position;
				
				// Everything after the last slash, e.g. "/sdcard/Pano/a.jpg" gives "a.jpg".
				String currentFileName = currentPath.substring(currentPath.lastIndexOf('/') + 1);
				
				setTitle(currentFileName);
				
				
			}

			// scroll state changed
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	/////----------------------------
		
	// 옥션바 메뉴 생성을 여기서 해준다
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.viewpager_menu, menu);
			return true;
		}

		// 메뉴 클릭에 따라서 동작을 해줌
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean result = true;
			switch (item.getItemId()) {

			case android.R.id.home:
				onBackPressed();
				break;
				
			case R.id.delete_img:
				if(currentPath != null){deleteCurrentImage();}
				break;	
			
				
			case R.id.share_img:
				if(currentPath != null){shareCurrentImage();}
				break;	
				
			case R.id.info_img:
				// The info action checks the list rather than currentPath, so it can run before
				// any page has been reported.
				if(imagePaths.size() != 0){showImageInfo();}
				break;
				
			default:
				result = false;
				break;
			}
			return result;
		}

		@Override
		protected void onResume() {
			super.onResume();
		}
		
}
