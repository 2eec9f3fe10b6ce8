/*
 * Shows the device's local photos in a three-column grid and has a submit button that reads the
 * first photos chosen. Once the activity exists, initPresenter wires up the views, builds an empty
 * photoList, and hands that list to the adapter. It then calls loadPhotos, which reads buckets and
 * photos through LocalImageHelper inside a Worker.execute task. The task appends the photos to the
 * same photoList and posts adapter.setPhotos back through Worker.postOnMainThread. The adapter is
 * given a limit of 9 minus selectedCount. The submit handler builds a map of fixed request values
 * and collects up to three image paths from photoList.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrorex.model.distinct.PhotoBucket;
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.adapter.PhotoGalleryAdapter;
import com.evrovan.groupwenwen.util.LocalImageHelper;
import com.evrovan.groupwenwen.view.PhotoSelectDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class SelectPhotoFragment extends BaseFragment {

	private View rootView;
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	private ArrayList<PhotoInfo> photoList;
	private PhotoGalleryAdapter adapter;
	private ArrayList<PhotoBucket> photoBuckets;

	private Button submitButton;


	/**
	 * Photos already chosen elsewhere; it lowers the limit passed to the adapter, so a value of 2
	 * gives a limit of 7.
	 */
	protected int selectedCount = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No parent is given, so the layout params on the root of the inflated layout are not
		// resolved against a container.
		return inflater.inflate(R.layout.select_photo_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		
		// Runs here and not in onCreateView because initPresenter reads getView(), which is only
		// set after onCreateView returns.
		initPresenter();
	}

    private void initPresenter(){
        rootView = getView();

		submitButton = (Button)rootView.findViewById(R.id.id_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SGLog.logMessage("=====submit1");
				// Does nothing while photoList is null or empty.
				if(photoList != null && photoList.size()>0){
					SGLog.logMessage("=====submit2");
					int totalcount = 3;
					Map<String,Object> extargs = new HashMap<>();
					extargs.put("content","content");
					extargs.put("title","title");
					extargs.put("origin","3");
					extargs.put("tuanid","10071");
					extargs.put("encode","0");
					extargs.put("qunId","427075134");
					// Takes at most three paths. With 5 photos, totalcount stays 3 and paths 0 to
					// 2 are used. With 2 photos, totalcount becomes 2.
					if(photoList.size() >= totalcount){
						totalcount = 3;
					}else{
						totalcount = photoList.size();
					}
					List<String> imgs = new ArrayList<>();
					for(int i=0; i<totalcount; i++){
						imgs.add(photoList.get(i).path);
					}
				}
			}
		});

		recyclerView = (RecyclerView)rootView.findViewById(com.evrovan.luedong.R.id.view_recycler);
		// Three columns. This matches the cell width below, which is the display width divided by
		// 3.
		layoutManager = new GridLayoutManager(getActivity(), 3);
		
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new PhotoSelectDecoration(PhoneUtil.dpToPx(getActivity(), 3.0F)));
		photoList = new ArrayList<PhotoInfo>();
		// The adapter gets the same photoList instance that loadPhotos later appends to. With
		// selectedCount at 0, the limit passed in is 9.
		adapter = new PhotoGalleryAdapter(photoList, (int)(PhoneUtil.getDisplayWidth(getActivity())/3.0F), (9-selectedCount  ));
		recyclerView.setAdapter(adapter);
		
		photoBuckets = new ArrayList<PhotoBucket>();
		
		// Must run after adapter is assigned, because the posted update calls adapter.setPhotos.
		loadPhotos();
    }

	
	private void loadPhotos(){
		// Captured once, so the task uses this Activity reference even if the fragment is detached
		// in the meantime.
		final Activity activity = getActivity();

		Worker.execute(new Runnable() {
			@Override
			public void run() {
				
				photoBuckets = LocalImageHelper.getPhotoBuckets(activity);
				// With no buckets, a placeholder bucket named "Camera" with an empty id and a
				// count of 0 is added. No adapter update is posted, so the grid stays empty.
				if(photoBuckets.size() == 0){
					PhotoBucket photoBucket = new PhotoBucket();
					photoBucket.id = "";
					photoBucket.name = "Camera";
					photoBucket.count = 0;
					photoBuckets.add(photoBucket);
				}else{
					for(int i=0; i<photoBuckets.size(); i++){
						// Each bucket is queried with the arguments 50 and 0, and the results of
						// all buckets are appended in bucket order.
						ArrayList<PhotoInfo> plist = LocalImageHelper.getPhotos(activity, photoBuckets.get(i), 50, 0);
						// photoList was already created in initPresenter. This only rebuilds it if
						// it has become null.
						if(photoList == null)photoList = new ArrayList<PhotoInfo>();
						photoList.addAll(plist);
					}
					
					// Posted once, after every bucket has been read, so the adapter receives the
					// full combined list in one call.
					Worker.postOnMainThread(new Runnable() {
						@Override
						public void run() {
							adapter.setPhotos(photoList);
						}
					});
				}
			}
		});
		
	}
}
