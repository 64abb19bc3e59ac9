package unnamed;

/** Gets a loaded list of lives. */
public interface ListCallback {
	void onResult(ListResult listResult);
}
