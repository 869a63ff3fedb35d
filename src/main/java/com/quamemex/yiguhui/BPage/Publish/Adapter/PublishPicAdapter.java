/*
 * Shows a grid of picked image paths, loading each into a thumbnail with Glide and letting a
 * delete control remove that path. setPicData stores the list and getPicData hands back the same
 * reference, so removals made here are seen by whoever holds the list.
 */
package com.quamemex.yiguhui.BPage.Publish.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.GAppliaction;
import com.quamemex.yiguhui.R;

import java.util.ArrayList;

public class PublishPicAdapter extends BaseAdapter{
	
	private LayoutInflater inflater = LayoutInflater.from(GAppliaction.getAppContext());
	private ArrayList<String> imagefiles;

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is bound before setPicData.
		return imagefiles != null?imagefiles.size():0;
	}

	@Override
	public Object getItem(int position) {
		return imagefiles != null && position < imagefiles.size()?imagefiles.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = inflater.inflate(R.layout.pageb_publish_gridview_photo,parent,false);
		Glide.with(GAppliaction.getAppContext()).load(imagefiles.get(position)).into((ImageView)GetViewHodler.getAdapterView(convertView,R.id.R2_image1));
		// The listener is set again on every bind, so a recycled row removes its current position
		// rather than the position it was first built for.
		GetViewHodler.getAdapterView(convertView,R.id.R2_image2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPicData().remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public void setPicData(ArrayList<String> mimagefiles) {
		this.imagefiles = mimagefiles;
	}
	
	public ArrayList<String> getPicData() {
		return this.imagefiles;
		
	}
}
