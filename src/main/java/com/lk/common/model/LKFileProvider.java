/*
 * Subclasses the support library FileProvider without adding or overriding any behavior.
 */
package com.lk.common.model;

import android.support.v4.content.FileProvider;

public class LKFileProvider extends FileProvider {

}
