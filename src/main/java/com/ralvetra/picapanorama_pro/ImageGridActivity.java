/*
 * Shows the image paths held by the application object in a grid, opens a tapped image in the
 * pager screen, and offers delete and share from a long-press menu plus jump-to-top and
 * jump-to-bottom in the action bar. onCreate reads the intent extras and the shared path list,
 * then calls loadGrid. loadGrid shows a progress dialog, builds the adapter on a worker thread,
 * wires the grid on the UI thread and finally messages handler. handler attaches the adapter,
 * restores the scroll position and dismisses the dialog. Back and the home button return to the
 * entry gallery and send it the entry position.
 */
package com.ralvetra.picapanorama_pro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralvetra.picapanorama_pro.utils.GlobalApplication;
import com.ralvetra.picapanorama_pro.utils.ImageAdapter;

import java.io.File;
import java.util.ArrayList;

public class ImageGridActivity extends AppCompatActivity {

	private ImageAdapter adapter; // imageAdapter
	private String folder; // selected folder name
	private GridView gridView; // grid view
	/**
	 * Set once in onCreate, and only when the path list is not null; the top and bottom menu items
	 * do nothing while it is 0.
	 */
	private int imageCount; // total image count
	private Context context; // context
	/**
	 * Grid position scrolled to once the adapter is attached; read from the "sPosition" extra and
	 * 0 when there are no extras.
	 */
	int sPosition; // start position
	private static ArrayList<String> imagePaths;
	/**
	 * Read from the "entryPosition" extra and sent back to EntryGallery as "entryPos_grid" when
	 * leaving.
	 */
	int entryPosition;
	private GlobalApplication app;
	private Dialog loadingDialog;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// super.onBackPressed already finishes this screen; CLEAR_TOP then closes any activities
		// above an existing EntryGallery in the task so that one is reused.
		Intent intent = new Intent(this, EntryGallery.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("entryPos_grid", entryPosition);
		startActivity(intent);
		finish();
	}

	////////////// image context menu ///////////////////////////////////
	AdapterView.AdapterContextMenuInfo contextMenuInfo;

	/**
	 * Ids 1 and 2 are the ones added in onCreateContextMenu; the menu position indexes imagePaths
	 * directly, so the list and the grid must stay in the same order.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int position = contextMenuInfo.position;

		boolean result = true;
		String path = imagePaths.get(position);

		switch (item.getItemId()) {
		case 1:
			deleteImage(path, position);
			break;
			
		case 2:
			shareImage(path);
			break;
		// Returning false for other ids lets the framework keep handling the item.
		default:
			result = false;
			break;
		}
		return result;
	}
	
	// Share single image
		private void shareImage(String path) {
	        Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    	shareIntent.addCategory(Intent.CATEGORY_DEFAULT); 
	    	shareIntent.putExtra(Intent.EXTRA_TEXT,  getString(R.string.shareMessage));
	    	
	    	File f = new File(path);
	        
	    	// A path whose file is gone gets a toast instead of a share intent.
	    	if(!f.exists()) {
				Toast.makeText(this,  getResources().getString(R.string.Nfound), Toast.LENGTH_SHORT).show();
			} else {
				// Uri.fromFile gives a file: URI pointing at the path on disk, not a content: URI.
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		    	shareIntent.setType("image/*");
		    	startActivity(Intent.createChooser(shareIntent, "Share image to..."));
			}
			
		}
	
	// Delete single image method
		private void deleteImage(final String path, final int position) {
			
			
			System.out.println("삭제할 정확한 파일의 경로는? = " +  path);
			
			String title = getResources().getString(R.string.imgDetail_remove_Title);
			String msg = getResources().getString(R.string.imgDetail_remove_Msg);
			
			// Nothing is deleted until YES is pressed; path and position are captured when the
			// menu was opened.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(title); 
			dialog.setMessage(msg);         
			
			dialog.setPositiveButton("YES", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
					
					File file = new File(path);
					// The delete is only attempted when the file exists, and a missing file or a
					// failed delete both show the same Nread toast.
					if (file.exists() && file.delete()) {
					
						String msg = getResources().getString(R.string.imgDetail_deleted);
						Toast.makeText(getApplicationContext(), path + msg, Toast.LENGTH_SHORT).show();
						
						// Remove the deleted image from the path list
						imagePaths.remove(position);
						
						// The entry is removed from imagePaths before the adapter is told to
						// refresh, so the grid redraws without it.
						adapter.notifyDataSetChanged();
						
					} else {
						String error = getResources().getString(R.string.Nread);	
						Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
					}
				}
			});
			dialog.setNeutralButton("NO", null); //delete Cancel
			dialog.show();
			}	
			
	/////----------------------------
	
	// call grid
	private void loadGrid() {

		// The dialog stays up until handleMessage dismisses it after the adapter is attached.
		loadingDialog = new Dialog(this, R.style.TransparentDialog); 
    	loadingDialog.setContentView(new ProgressBar(this)); 
		loadingDialog.show();
    	
		
		new Thread(new Runnable() {
			@Override
			public void run() {

				// read the last selected folder name
				SharedPreferences pref = getSharedPreferences("folderOption", Context.MODE_PRIVATE);
				folder = pref.getString("folder", "");

				// Built off the main thread; it is only attached to the grid later, in
				// handleMessage.
				adapter = new ImageAdapter(getApplicationContext(), imagePaths);
				// Views may only be touched on the main thread; the handler's message below is queued
				// after this, so gridView is set before handleMessage uses it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						gridView = findViewById(R.id.ImgGridView);
						gridView.setSelector(R.drawable.yellow_lblue_states);
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {

								Intent intent = new Intent(context,
										ViewPagerActivity.class);
								// The grid position becomes the pager's starting page.
								intent.putExtra("index", position);
								startActivity(intent);

							}
						});
						//////////////////////////////////////////////////////////////////////////////
						registerForContextMenu(gridView);
						//////////////////////////////////////////////////////////////////////////////
					}
				});
				
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	// attaches the adapter once the grid is prepared
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		
			gridView.setAdapter(adapter);
			gridView.setSelection(sPosition); // set last opened position
			System.out.println("sPosition = " + sPosition);
			
			loadingDialog.dismiss();  // hide loading dialog
		}

	};

	// Restart Activity create
		@SuppressLint("NewApi")
		private void restartActivity(){
	         
	        // recreate needs API 11; older devices relaunch this screen's own intent, so onCreate
	        // runs again with the same extras.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	          {
	    	 	recreate();  
	    	 	System.out.println("sdk 버전 == " + Build.VERSION.SDK_INT);
	          }
	          else          
	          {
	              Intent intent=getIntent();
	              finish();
	              startActivity(intent);
	          }
	        }
	/////----------------------------------------------------------------
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_grid);

		// configure the support action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_gradient_black));
		
		
		context = this;

		// entry activity에서 넘어오는 데이('entryPosition' = 선택한 포지션 값)
		Bundle extra = getIntent().getExtras();
		// Without extras, the static imagePaths keeps whatever an earlier instance left in it, and
		// the title and positions keep their defaults.
		if (extra != null) {
			
			/// 여기서 글로벌 어플리케이션에서 경로정보 읽어오기
			app = (GlobalApplication) getApplicationContext();
			imagePaths = app.getPaths();
			
			
			if(imagePaths!= null){
			imageCount = imagePaths.size(); // set total image count
			}

			sPosition = extra.getInt("sPosition");

			String chooseFolderTitle = extra.getString("chooseFolder");
			// Keeps the text after the last slash, e.g. "/sdcard/DCIM/Camera" becomes "Camera";
			// with no slash lastIndexOf gives -1, so the whole string stays.
			chooseFolderTitle= chooseFolderTitle.substring(chooseFolderTitle
								.lastIndexOf('/') + 1);
			setTitle(chooseFolderTitle);
			
			entryPosition = extra.getInt("entryPosition");
		}

		// Runs after imagePaths and sPosition are set, since the worker thread and handleMessage
		// read them.
		loadGrid();
	}

	
	////////////////////// Image context option menu 
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

        
		// Item ids 1 and 2 here must match the cases in onContextItemSelected.
		menu.setHeaderTitle("Options");
        menu.add(0, 1, 0, "Delete image");
        menu.add(0, 2, 0, "Share image");

	}
	
	/////-----------------------
	
	
	// 옥션바 메뉴 생성을 여기서 해준다
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.grid_menu, menu);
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

		case R.id.MoveTop:
			if (imageCount != 0) {
				gridView.setSelection(0);
			}
			break;

		case R.id.MoveBottom:
			if (imageCount != 0) {
				// The position used is the current list size, so it reflects deletes, while the
				// guard uses the count stored in onCreate.
				gridView.setSelection(imagePaths.size());
			}
			break;

		case R.id.refresh:

			Toast toast = Toast.makeText(getApplicationContext(), "Thank you for downloading, \nEnjoy your life~",Toast.LENGTH_SHORT);
		    toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL,0,200);
		    toast.show();

			// Restarting runs onCreate again, which rereads the paths from the application object
			// and rebuilds the grid.
			restartActivity();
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
