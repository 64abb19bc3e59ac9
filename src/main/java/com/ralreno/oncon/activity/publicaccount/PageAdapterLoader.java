/*
 * Started on a background thread by loadPage; it only carries the activity, page position and
 * grid, and posts an AdapterBinder to the UI thread.
 */
package com.ralreno.oncon.activity.publicaccount;

/**
 * 加载线程
 * 
 */
public class PageAdapterLoader implements Runnable
{
	public final MyPublicAccountListActivity activity;
	public final int position;
	public final PublicAccountGridView gridView;

	public PageAdapterLoader(MyPublicAccountListActivity activity, int position, PublicAccountGridView gridView)
	{
		this.activity = activity;
		this.position = position;
		this.gridView = gridView;
	}

	@Override
	public void run()
	{
		this.activity.runOnUiThread(new AdapterBinder(this));
	}

}
