/*
 * Feeds suggestions to a list view from the caller's SuggestionValue list rather than from the
 * base ArrayAdapter storage, since getCount, getItem and getView all index suggestionList. Header
 * entries use their own layout. Each row shows the text before the first "|||", rendered as HTML.
 * The filter hands back the current list unchanged.
 */
package com.renvazo.search;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.renvazo.catalog.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SuggestionsCustomAdapter extends ArrayAdapter
{
  
	private ArrayList<SuggestionValue> suggestionList;
	
	private int resourceId;
	
	private Context context;
	
	public SuggestionsCustomAdapter(Context context, int textViewResourceId, ArrayList<SuggestionValue> suggestionList) 
	{
		// The base adapter is given no items, so counts and items come only from the overridden
		// methods.
		super(context, textViewResourceId);
 
		this.resourceId = textViewResourceId;
		// The list is held by reference, so the caller's changes and clear() here act on the same
		// list.
		this.suggestionList = suggestionList;
		this.context = context;
	}
	
	public ArrayList<SuggestionValue> getSuggestionList() 
	{
		return suggestionList;
	}

	public void setSuggestionList(ArrayList<SuggestionValue> suggestionList) 
	{
		this.suggestionList = suggestionList;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{ 
		
		// A new row is inflated on every call, and convertView is not reused.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   
		View view;
		SuggestionValue value = suggestionList.get(position);
		
		if(value.isHeader())
		{
			view = inflater.inflate(R.layout.suggestion_header_layout , null);
			
			if(suggestionList.get(position).isHeader())
			{
				view.setOnClickListener(null);
			}
		}
		else
		{
			view = inflater.inflate(resourceId , null);	
		}
		
		TextView txtSuggestionItem = (TextView)view.findViewById(R.id.txt_suggestion_item);
		
		if(txtSuggestionItem != null)
		{			
			if(suggestionList.get(position) != null)
			{
				String suggestionString = suggestionList.get(position).getValue();
				// Pattern.quote makes "|||" literal, so "<b>sho</b>es|||42" shows "shoes" with
				// "sho" in bold, while a value without the separator shows whole.
				String[] spl  = suggestionString.split(Pattern.quote("|||"));
				txtSuggestionItem.setText(Html.fromHtml(spl[0]));
			}			
		}
	 
		return view;
	}

	@Override
	public int getCount() 
	{
		return suggestionList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return suggestionList.get(position);
	}
	
	@Override
	public void clear() 
	{
		super.clear();
		suggestionList.clear();
	}
	
	@Override
	public Filter getFilter() 
	{
		Filter leaseFilter = new Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint) 
			{
				FilterResults leaseResults = new FilterResults();
				
				// A null constraint yields empty results with count 0, which publishResults turns
				// into an invalidation.
				if (constraint != null && suggestionList != null) 
				{
					leaseResults.values = suggestionList;
					leaseResults.count = suggestionList.size();
				}
				
				return leaseResults;
			}

			@Override
			protected void publishResults(CharSequence constraint,FilterResults results) 
			{
				if (results != null && results.count > 0) 
				{
					notifyDataSetChanged();
				}
				else 
				{
					notifyDataSetInvalidated();
				}
			}
		};

		return leaseFilter;
	}

}
