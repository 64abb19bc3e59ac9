/*
 * An empty FileProvider subclass; all behavior comes from the androidx base class.
 */
package com.ralreno.oncon.fileprovider;

import androidx.core.content.FileProvider;

public class RalrenoFileProvider extends FileProvider {

}
