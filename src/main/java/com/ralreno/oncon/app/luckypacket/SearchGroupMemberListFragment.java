package com.ralreno.oncon.app.luckypacket;

public class SearchGroupMemberListFragment extends androidx.fragment.app.Fragment {
}
