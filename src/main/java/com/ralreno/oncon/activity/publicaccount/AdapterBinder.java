/*
 * Runs on the UI thread to build the page's grid adapter from the loader's activity, position and
 * grid size, bind it, and close the loading dialog.
 */
package com.ralreno.oncon.activity.publicaccount;

import unnamed.PublicAccountGridAdapter;

/**
 * 在UI线程中为当前页设置适配器
 * 
 */
public class AdapterBinder implements Runnable {

	public final PageAdapterLoader loader;

	public AdapterBinder(PageAdapterLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		final PublicAccountGridAdapter adapter = new PublicAccountGridAdapter(
				loader.activity,
				loader.activity.accounts, loader.position,
				loader.gridView.numRows,
				loader.gridView.numColumns);

		// Kept so onTouch can reset it.
		loader.activity.adapters.add(adapter);
		loader.gridView.setAdapter(adapter);

		loader.activity.hideProgressDialog();
	}

}
