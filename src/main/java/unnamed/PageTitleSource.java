package unnamed;

/**
 * A pager adapter that gives each page, besides its title, a subtitle and an icon for the tab
 * indicator.
 */
public interface PageTitleSource {

    String getSubtitle(int position);

    int getIconResId(int index);
}
