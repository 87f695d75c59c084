/*
 * Shows an entry screen with a six-cell horizontal gallery of previews built from one folder's
 * images, and sends taps to the grid or pager screens. On start it obtains storage permission
 * where needed, reads the saved folder and first-run flag, and lists the folder's images on a
 * worker thread behind a non-cancelable progress dialog. The worker messages the main-thread
 * handler, which installs GalleryAdapter, selects the saved cell and dismisses the dialog. The
 * adapter reads the activity's imagePaths and imageCount to draw collages and single previews. The
 * folder choices in the menu save a new folder to preferences and restart the activity so loading
 * runs again.
 */
package com.ralvetra.picapanorama_pro;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralvetra.picapanorama_pro.flags.AppFlags;
import com.ralvetra.picapanorama_pro.utils.DisplayUtils;
import com.ralvetra.picapanorama_pro.utils.GlobalApplication;
import com.ralvetra.picapanorama_pro.utils.SampleSizeCalculator;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class EntryGallery extends AppCompatActivity {
    /**
     * Start index of a collage, sent to the grid screen; showPhotoCollage sets it and a tapped
     * cell's tag overwrites it.
     */
    int sPosition;
    private Gallery gallery;
    /**
     * Image paths of the current folder, newest first, filled on the worker thread; imageCount
     * holds its size, or 0.
     */
    private ArrayList<String> imagePaths;
    protected int imageCount;
    private Context context;
    private final int thumbnailLimit=100;
    private String logTag;	//log tag for debugging.	
    private String[] folderNames;
    private String selectedFolder;
    private final int startIndex = 1;
    private Dialog loadingDialog;
    /**
     * Time in ms of the last back press that only showed the exit toast; 0 until the first press.
     */
    private long lastBackPressTime;
    /**
     * Folder whose images are listed. It comes from preferences, is replaced by the default folder
     * on first run or when AppFlags.useDefaultFolder is set, and is sent to the grid screen.
     */
    private String folderPath;
    /**
     * Gallery cell that the handler selects once the adapter is set; taken from the
     * "entryPos_grid" extra, 0 when absent.
     */
    int entryPosition;
    /**
     * True until a folder has been saved; it defaults to true when the preference is missing.
     */
    boolean isFirstRun;
 
    /*버킷(폴더) 이름으로 해당 폴더의 전체 경로를 조회해 반환하는 method*/
    private String getFolderPath(String bucketName) {
        // Stays null when no image row has a matching bucket name.
        String toReturn = null;
        String[] imageProjection = { "distinct " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME, //이미지의 한종류별로 하나만 가져오기
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE };
        String where = "BUCKET_DISPLAY_NAME=?";
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, where, new String[] { String.valueOf(bucketName) }, null);

        if (c != null && c.moveToFirst() && (c.getCount()>0)) {
            String fullPath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
            // Drops the last path segment, the file name: /storage/DCIM/Camera/a.jpg becomes
            // /storage/DCIM/Camera.
            toReturn = fullPath.replaceFirst("/.[^/]+$", "");
        }
        c.close();
        return toReturn;
    }
    
    
 /*권한 설정(Marshmallow and upper)*/
	private void requestStoragePermission() {
		//외부 저장소에대한 권한이 있는지 없는지를 체크한다
		int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this,	Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int hasReadStoragePermission = ContextCompat.checkSelfPermission(this,	Manifest.permission.READ_EXTERNAL_STORAGE);		
		// Loading starts at once only when both read and write are granted; otherwise it waits for
		// onRequestPermissionsResult.
		if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED	&& 
				hasReadStoragePermission == PackageManager.PERMISSION_GRANTED) {
			//읽기와 쓰기를 허용한 상태이면 폴더 설정을 불러온다
			loadPreferences();
		} else {
			// Both branches request the same two permissions with code 1, the code
			// onRequestPermissionsResult checks.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,	Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				ActivityCompat.requestPermissions(this,	new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE },1);
			} else {
				ActivityCompat.requestPermissions(this,	new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE },1);
			}
		}
	}

	   @Override
	    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	        // Other request codes or an empty result array do nothing; a single denied permission
	        // shows a toast and closes the activity.
	        if (requestCode == 1 && grantResults.length > 0) {
	            for (int result : grantResults) {
	                if (result == PackageManager.PERMISSION_DENIED) {
	                    Toast.makeText(this, getString(R.string.deny_permission), Toast.LENGTH_LONG).show();
	                    finish();
	                    return;
	                }
	            }
	            // Reached only when every returned result is granted.
	            loadPreferences();
	        }
	    }
	
	
 /*기본 이미지 띄우기*/
	private void loadImages() {
		// The dialog cannot be cancelled and stays up until the handler dismisses it after the
		// adapter is set.
		loadingDialog = new Dialog(this, R.style.TransparentDialog);
		loadingDialog.setContentView(new ProgressBar(this));
		loadingDialog.setTitle("  please wait \nreading files...");
		loadingDialog.setCancelable(false);
		loadingDialog.show();		
		// Files are listed off the main thread; the list also goes to GlobalApplication.setPaths
		// before message 0 is posted.
		new Thread(new Runnable() {
		@Override
		public void run() {
			 Looper.prepare();
			 imagePaths = listImagePaths();
			((GlobalApplication)getApplicationContext()).setPaths(imagePaths);
			if(imagePaths!=null)
				imageCount = imagePaths.size();
			else imageCount= 0;					
			System.out.println("imgCnt == "+imageCount);			
			gallery = findViewById(R.id.gallery01);
			// Even cells 0, 2 and 4 open the grid screen with the tapped position, collage start
			// and folder; odd cells 1, 3 and 5 open the pager with "start", "half" or "end" as its
			// starting point.
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int pos,long id) {
			//entry photo preview 를 클릭하면
			if(pos%2==0) {
			//image grid view 로 이동
				Intent my_intent = new Intent(EntryGallery.this, ImageGridActivity.class);
				// the tapped cell's collage start; default thumbnails have no tag and keep sPosition
				if(v.getTag()!=null) sPosition=(Integer)v.getTag();
				my_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				System.out.println("sPosition = "+sPosition);
				System.out.println("chooseFolder = "+folderPath);
				my_intent.putExtra("entryPosition", pos);					
				my_intent.putExtra("sPosition", sPosition);
				my_intent.putExtra("chooseFolder", folderPath);
				startActivity(my_intent);
				}
			else {
				Intent vp_intent = new Intent(EntryGallery.this, ViewPagerActivity.class);
				vp_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if(pos == 1) { vp_intent.putExtra("startPoint","start");startActivity(vp_intent);}
				else if (pos ==3) {vp_intent.putExtra("startPoint","half"); startActivity(vp_intent);}
				else if(pos == 5) {vp_intent.putExtra("startPoint","end"); startActivity(vp_intent);}					  
				}
			}});
			// Sent last, so gallery, imagePaths and imageCount are set before the handler runs on
			// the main thread.
			handler.sendEmptyMessage(0);
			}}).start();
		}
	
	
	/*미디어 스토어에서 이미지 폴더(버킷) 이름 목록을 조회하는 함수*/
    private void loadFolderNames(){
    	// Distinct bucket names sorted case-insensitively, so each folder that holds images
    	// appears once in the picker.
    	String[] imageProjection = { "distinct " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME }; //폴더명(풀경로가 아님)
    	 Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, "", null, "LOWER (bucket_display_name) ASC");
    	 int displayCol = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		List<String> list=new ArrayList<String>();

		if (cursor!=null) {
			cursor.moveToLast();
			// Each row's name is copied in cursor order, up to the row count.
			int cnt = cursor.getCount();
			cursor.moveToFirst();
			for (int i=0; i<cnt; i++) {
				list.add(cursor.getString(displayCol));
				cursor.moveToNext();
			}
			cursor.close();
		}
		// With no rows the array is empty rather than null, so the picker shows an empty list.
		folderNames=new String[list.size()];
		folderNames= list.toArray(folderNames);

		//테스트
		ArrayList<String> stockList = new ArrayList<String>();
		stockList.add("stock1");
		stockList.add("stock2");
		String[] newString = stockList.toArray(new String[stockList.size()]);
		for(String name : newString)
			System.out.println(name);
	}	
	

	/*해당 파일의 경로에 존재하는 이미지를 ArrayList형태로 변환해 반환*/
	private ArrayList<String> listImagePaths(){
		// Returns a list, empty when folderPath is not a directory; on first run or when
		// AppFlags.useDefaultFolder is set, folderPath is first switched to the default folder
		// under the external storage root.
		final ArrayList<String> pictures = new ArrayList<String>();
		//처음 실행된 상황이거나 사용자가 명시적으로 기본 폴더 변경을 요청한 경우
		if(isFirstRun||AppFlags.useDefaultFolder){
		//default path is "<extern storage root dir>/PicassoRoad"
			folderPath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/PicassoRoad";
			}
		String sPath=folderPath+"/";
		System.out.println("sPath = "+sPath);
		// read the target directory
        File targetDirectory = new File(sPath);
        if(targetDirectory.isDirectory()){
        	File[] files = targetDirectory.listFiles(new FilenameFilter() {					
                @Override
                public boolean accept(File dir, String name) {
                	 File sel = new File(dir, name);
                	 // Keeps visible regular files ending in jpg, jpeg, png, bmp or gif in any
                	 // letter case, since (?i) applies to the extension group.
                	 return sel.isFile() && !sel.isHidden() && name.matches("^.*\\.(?i)(jpg|jpeg|png|bmp|gif)$");
                }
        	});
           //files sort by last modified, newest first
           Arrays.sort(files, new Comparator<File>() {
        	   @Override
        	   public int compare(File f1, File f2) {
        		   return (f1.lastModified() > f2.lastModified()) ? -1 : (f1.lastModified() < f2.lastModified()) ? 1 :0;
        	   }
        	});
                 for (int i = 0; i < files.length; i++) {
                
                     // Order is kept, so index 0 is the most recently modified image.
                     pictures.add(files[i].getPath());
                  }
            }
        
		return pictures;
	}
	
/*플레이 스토어의 picafactory 앱 페이지로 이동*/
    private void openPicafactoryStore(){
		// Opens a fixed Play Store details page through the market: scheme.
		Uri uri = Uri.parse("market://details?id=com.lumora.picafactory");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	    startActivity(goToMarket);
    }
    
    private void rateApp(){
        // Store page for this app's own package name.
        String url = "market://details?id=" + getPackageName();
        Log.e("rateUs : ", url);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    
    /*플레이 스토어 개발자의 다른 앱 소개 페이지 링크*/
    private void openDeveloperStore(){
    	// Store search listing the publisher's apps.
    	Uri uri = Uri.parse("market://search?q=pub:Lumora");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	    startActivity(goToMarket);

    }
    /*액티비티 재시작 함수*/
	private void restartActivity(){
		// recreate() runs the lifecycle again, so onCreate reloads preferences and images; older
		// platforms finish and restart with the same intent.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) /* for API LEVEL 11 or higher */
			recreate();
		else{ /* prior API LEVEL */
			Intent i = getIntent(); 
			finish();
			startActivity(i);
		}
	}
    /*뒤로가기 버튼 처리*/
	private void handleBackPress() {
		// A second press within 2000 ms of the toast exits: a toast at t=10000 followed by a press
		// at 11500 exits, while a press at 12500 shows the toast again. Exiting clears
		// AppFlags.appActive, moves the task back and kills the process.
		if(lastBackPressTime + 2000 > System.currentTimeMillis()){
			AppFlags.appActive = false;
			moveTaskToBack(true);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else
		{
			Toast.makeText(getBaseContext(), "Please press back again to exit", Toast.LENGTH_SHORT).show(); 
			lastBackPressTime = System.currentTimeMillis();
		}
	}
	
    /*folder 선택하기에 대한 설정은 별도의 다이얼로그 메소드를 이용한다.*/
    protected Dialog showFolderPickerDialog(int id) {
    	// folderNames is refreshed from the media store on each call before the list is built.
    	loadFolderNames();
    	AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                builder = new AlertDialog.Builder(this);
          else
                builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        // Only id 1000 gets a title and items; any other id shows an empty dialog.
        switch (id) {
        	case 1000:
        		builder.setTitle("Choose favorite image folder");
        		if (folderNames == null) {
        			Log.e(logTag, "Showing file picker before loading the file list");
        			return builder.create();
        		}
        		builder.setItems(folderNames, new DialogInterface.OnClickListener() {
        			@Override
        			public void onClick(DialogInterface dialog, int which) {
        				selectedFolder = folderNames[which];
        				// The picked bucket name is resolved to a full directory path taken from
        				// its first image.
        				String path = getFolderPath(selectedFolder);
        				System.out.println("선택한 전체 경로 = "+path);
        				//shared preference 로 폴더 옵션 저장
        		        SharedPreferences folderOptions = getSharedPreferences("folderOption", Context.MODE_PRIVATE); //권한 동일하게 설정
        		        SharedPreferences.Editor editor = folderOptions.edit();
        		        editor.putString("folder", path);
        		        editor.putBoolean("isFirst",false);
        		        // commit() writes synchronously, so the restarted activity's
        		        // loadPreferences reads the new folder with isFirst false, which keeps
        		        // listImagePaths from falling back to the default.
        		        editor.commit();
        		        //이미지 읽어오기부터 처음부터 하도록 즉, oncreate 후 이어지도록 (자원해제를 위해) activity 재시작
        				Toast.makeText(getApplicationContext(), "changing image folder...\nrefreshing...", Toast.LENGTH_SHORT).show();
        		        restartActivity();
        		}
        	});        		
        	}
        
         // show() creates the dialog, displays it and returns it.
         return builder.show();
     }   

    
    void loadPreferences() {
    	 //shared preference 불러오기
        SharedPreferences folderOptions =  getSharedPreferences("folderOption", Context.MODE_PRIVATE);
        // An empty folder and isFirst true are the defaults, which make listImagePaths use the
        // default folder on a fresh install.
        folderPath = folderOptions.getString("folder", "");
        isFirstRun = folderOptions.getBoolean("isFirst", true);    
        System.out.println("기존 prefFolder  == "+folderPath);
        loadImages();
        // entryPosition is applied later by the handler, once the worker has finished.
        Bundle extras = getIntent().getExtras();	
        if (extras != null) {
        entryPosition = extras.getInt("entryPos_grid");
		}
    }
    
    /**
     * Saves the default folder with isFirst false and restarts, so listImagePaths reads that
     * folder from preferences.
     */
    void resetToDefaultFolder() {
    	//사용자 임의 변경된 default setting이 없어도 영원히 사용하는 유일한 기본 디렉토리 리셋하는 메소드
    	SharedPreferences folderOptions = getSharedPreferences("folderOption", Context.MODE_PRIVATE); //권한 동일하게 설정
        SharedPreferences.Editor editor = folderOptions.edit();
        editor.putString("folder", Environment.getExternalStorageDirectory().getAbsolutePath()+"/PicassoRoad");
        editor.putBoolean("isFirst",false);
        editor.commit();
        //이미지 읽어오기부터 처음부터 하도록 즉, oncreate 후 이어지도록 (자원해제를 위해) activity 재시작
		Toast.makeText(getApplicationContext(), "changing image folder...\nrefreshing...", Toast.LENGTH_SHORT).show();
        restartActivity();
	}
	
	public void showCategoryMenu() {		
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			builder = new AlertDialog.Builder(this);
		else
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

		// Item order must match the switch below, where which + 1 maps index 0 to case 1.
		CharSequence ItemArray[] = {"Change Image Gallery", "Picasso on the Road", "Install Picasso on the Road", "Rate this app!", "More ★lumora★"};
		 builder.setTitle(getString(R.string.select_category));
		 builder.setItems(ItemArray, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch(which + 1) {
	                case 1: 
	                		showFolderPickerDialog(1000);
	                		// Cleared while the picker is open; it stays false through the restart
	                		// the picker triggers, so the stored folder is used.
	                		AppFlags.useDefaultFolder = false;
	                        break;                
	                case 2: //main menu list -> the default "PicassoRoad" folder
	                		// Set before the reset so listImagePaths uses the default folder;
	                		// AppFlags is static, so the value lasts through the restart.
	                		AppFlags.useDefaultFolder=true;
	                		resetToDefaultFolder();
	                		break;
	                case 3:
	                		openPicafactoryStore();
	                		break;
	                case 4:
	                		rateApp();
	                		break;
	                case 5:           	
	                		openDeveloperStore();
	                		break;
	                default:
	                		break;
	            }               
	        }
	    });
		builder.setInverseBackgroundForced(true);  // 배경색을 반전시킨다.  
	    builder.create();
	    builder.show(); 
	}
 	
    @Override
    public void onBackPressed(){
    	handleBackPress();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_gallery);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_gradient_greeen));
		context=EntryGallery.this;
		// On Marshmallow and later, loading waits for runtime storage permission; earlier versions
		// got it at install and load at once.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
			requestStoragePermission();
		else
		loadPreferences();
    }

    
    /**
     * Supplies six cells: even positions are collages and odd positions single previews, drawn
     * from imagePaths when there are more than five images, else from bundled drawables.
     */
    public class GalleryAdapter extends BaseAdapter{
    	private Context context= null;
    	/**
    	 * Shared between calls: getView puts a fresh ImageView here before the helpers draw into
    	 * it.
    	 */
    	private ImageView imageView;
    	/**
    	 * Even indices are layered with the next odd index in the fallback previews; odd indices
    	 * are shown alone.
    	 */
    	private Integer[] thumbnails={
    			R.drawable.grid01,
    			R.drawable.gall01,
    			R.drawable.grid02,
    			R.drawable.gall02,
    			R.drawable.grid03,
    			R.drawable.gall03
    			};
    	public GalleryAdapter(Context context){
    		this.context = context; 
    	}
    	
		@Override
		public int getCount() {
			return thumbnails.length;}

		@Override
		public Object getItem(int position) {
			return thumbnails[position];
		}

		@Override
		public long getItemId(int position) {
			// The drawable resource id doubles as the item id.
			return thumbnails[position];
		}

		/*두장 포개기 미리보기 로직. 기본 thumbnail 두 장을 layer drawable 로 겹쳐 보여준다 */
    	private void setLayeredPreview(int position) {
			Resources res = getResources();
			Drawable draws[] = new Drawable[2];
			draws[0] = res.getDrawable(thumbnails[position]);
			draws[1] = res.getDrawable(thumbnails[position+1]);
			LayerDrawable layerDraw = new LayerDrawable(draws);
			layerDraw.setLayerInset(1, 1290, 1290, 1290, 1290); // left, top, right, bottom  
			imageView.setImageDrawable(null);
			imageView.setImageDrawable(layerDraw);
			}
    	
    	/*세 장을 겹쳐서 collage식으로 preview 하는 메소드 */
    	private void showPhotoCollage(int newPos){
				// Needs newPos+4 < imageCount because it reads newPos, newPos+2 and newPos+4. Any
				// exception here, such as a failed decode, is caught in getView and shows "Load
				// failed!". The cell keeps newPos in its tag, which is sent to the grid screen on
				// click.
				sPosition=newPos;		
				imageView.setTag(newPos);
				// target is copied into a mutable ARGB_8888 bitmap because a Canvas can only draw
				// into a mutable one; upper and lower are then drawn on it at fixed offsets.
				Bitmap upper, lower, target;
				BitmapFactory.Options option = new BitmapFactory.Options();
				SampleSizeCalculator sCalculator = new SampleSizeCalculator(EntryGallery.this.context);
				int imageWidth = DisplayUtils.getImageWidth(imagePaths.get(newPos));
				System.out.println("imageWidth = "+imageWidth);
				// The width of the first image alone picks the sampling rule for all three
				// decodes.
				if (imageWidth>720) {
					option.inSampleSize = sCalculator.calcSampleSizeStandard(imagePaths.get(newPos));
					target = BitmapFactory.decodeFile(imagePaths.get(newPos), option).copy(Bitmap.Config.ARGB_8888, true);
					option.inSampleSize = sCalculator.calcSampleSizeStandard(imagePaths.get(newPos+2));
					upper = BitmapFactory.decodeFile(imagePaths.get(newPos+2), option);
					option.inSampleSize = sCalculator.calcSampleSizeStandard(imagePaths.get(newPos+4));
					lower = BitmapFactory.decodeFile(imagePaths.get(newPos+4), option);}
				else {
					option.inSampleSize = sCalculator.calcSampleSizeSmall(imagePaths.get(newPos));
					target = BitmapFactory.decodeFile(imagePaths.get(newPos), option).copy(Bitmap.Config.ARGB_8888, true);					
					option.inSampleSize = sCalculator.calcSampleSizeSmall(imagePaths.get(newPos+2));
					upper = BitmapFactory.decodeFile(imagePaths.get(newPos+2), option);
					option.inSampleSize = sCalculator.calcSampleSizeSmall(imagePaths.get(newPos+4));
					lower = BitmapFactory.decodeFile(imagePaths.get(newPos+4), option);
				}	
				Canvas canvas = new Canvas(target);
				canvas.drawBitmap(upper, -300, -200, null);
				canvas.drawBitmap(lower, 300, 200, null);
				imageView.setImageBitmap(target);
				}
    	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView for each call; convertView is not reused. With startIndex 1 the
			// lower bound below is 0, so counts from 0 to 5 use the bundled drawables.
			imageView = new ImageView(context);
			// 이미지가 5장 이하이면 기본 thumbnail 을 보여준다
			if (imageCount >= startIndex - 1 && imageCount <= 5) {
				if(position%2==0){
					setLayeredPreview(position);	
				}					
				else {
					imageView.setImageResource(thumbnails[position]);
				}
			}
			else { 
				// With 20 images, cell 0 starts at 2, cell 2 at 10 and cell 4 at 15, which reads
				// 15, 17 and 19.
				if(position % 2 == 0) {
					int newPos = 0;
					switch(position) {
					case 0: newPos = 2; break;
					case 2: newPos = imageCount/2; break;
					case 4: newPos = imageCount-5; break;
					}
					// With 6 to 8 images the start is moved back so that newPos+4 stays in the list.
					newPos = Math.min(newPos, imageCount-5);
					try{
						showPhotoCollage(newPos);
						}
					catch(Exception e){
						Toast.makeText(EntryGallery.this.context, "Load failed!", Toast.LENGTH_SHORT).show();	
						e.printStackTrace();
					}
				}	        		        		
				else {
					// With 20 images the odd cells show indices 5, 10 and 18; with 6 images,
					// indices 1, 3 and 4.
					int idx01 = imageCount/4;
					int idx03 = imageCount/2;
					int idx05 = imageCount-2;
					System.out.println("first== "+idx01+"\nthird== "+idx03+"\nfifth== "+idx05);					
					String[] previewPaths = {imagePaths.get(idx01),
							imagePaths.get(idx03),
							imagePaths.get(idx05)};					
					// Cells 1, 3 and 5 take the first, second and third of these paths.
					int whichPreview = 0;
					switch(position){
					case 1: whichPreview = 0; break;
					case 3: whichPreview = 1; break; 
					case 5: whichPreview = 2; break; 	
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					SampleSizeCalculator sCalculator = new SampleSizeCalculator(EntryGallery.this.context);
					options.inSampleSize = sCalculator.calcSampleSizeSmall(previewPaths[whichPreview]);
					Bitmap previewBitmap = BitmapFactory.decodeFile(previewPaths[whichPreview], options);
					imageView.setImageBitmap(previewBitmap);
					}
	    		} 
			// Each cell is the full display width and half the display height.
			imageView.setLayoutParams(new Gallery.LayoutParams(getWindowManager()
					.getDefaultDisplay().getWidth(), (getWindowManager().getDefaultDisplay().getHeight())/2));
			imageView.setBackgroundResource(R.drawable.army_prev_yellowgreen_states);
			return imageView;
			}
    	}    	
  
/**
 * Created with the main looper, since the activity is constructed on the main thread, so
 * handleMessage runs there after the worker has set gallery and shown loadingDialog.
 */
private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
    	GalleryAdapter adapter = new GalleryAdapter(EntryGallery.this);
    	gallery.setAdapter(adapter);
    	gallery.setSelection(entryPosition);
    	loadingDialog.dismiss(); 
    }
};
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.entry_menu, menu);
		return true;
	}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// goGrid opens the grid screen for the current folder; unknown items return false so the
	// framework handles them.
	switch(item.getItemId()) {	
    case R.id.goGrid:
		if(folderPath!="") {
			Intent grid_intent = new Intent(this, ImageGridActivity.class);
			grid_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			grid_intent.putExtra("chooseFolder", folderPath);
			startActivity(grid_intent); 
		}
	    break;
    case R.id.select_menu:
    	showCategoryMenu(); break;
	default: return false;	
	}
	return true;
}
  }
