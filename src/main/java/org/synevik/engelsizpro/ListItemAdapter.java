/*
 * Adapter that shows a list of ListItem objects as rows, each with an icon and a title from the
 * list_item layout. Row ids equal positions, and a recycled row view is reused instead of
 * inflating a new one.
 */
package org.synevik.engelsizpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListItemAdapter  extends BaseAdapter{

	private Context context;
	/**
	 * Raw list; every element must be a ListItem, or getView throws ClassCastException on the
	 * cast.
	 */
	private ArrayList items;
	
	public ListItemAdapter(Context context, ArrayList list){
		
		this.context = context;
		this.items = list;		
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		if(view == null){ //if view does not exist, we inflate it!
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so layout parameters on the XML root are not applied
			// against the list.
			view = inflater.inflate(R.layout.list_item, null);
		}
		
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView txt = (TextView) view.findViewById(R.id.title);
		
		// A reused view keeps old contents, so both icon and title are set on every call.
		icon.setImageResource(((ListItem) items.get(position)).getIconResId()); 
		txt.setText(((ListItem) items.get(position)).getTitle());
		
		return view;
	}

}
