package com.ralreno.oncon.activity.fc.selectimage;

public abstract class Fc_SendImg_OnRecyclerItemClickListener implements androidx.recyclerview.widget.RecyclerView.OnItemTouchListener {
}
