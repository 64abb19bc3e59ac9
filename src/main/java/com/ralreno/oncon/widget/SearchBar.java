package com.ralreno.oncon.widget;

public class SearchBar extends android.widget.LinearLayout { public SearchBar(android.content.Context c, android.util.AttributeSet a){super(c,a);}
    public interface SearchListener { void search(); void clear(); }
    public interface SearchBarCallback { void search(); void clear(); }
    public interface TextChangeListener { void textChanged(); }
    public interface TextChangedListener { void textChanged(); }
}
