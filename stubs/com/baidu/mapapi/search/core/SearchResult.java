// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.core.SearchResult): base of every search answer. The stand-in
// has no search service, so its searches answer RESULT_NOT_FOUND.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
