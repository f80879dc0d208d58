/*
 * Declares an empty Application subclass that adds no behaviour.
 */
package com.mirilin.sybtcar;

import android.app.Application;

public class MyApplication extends Application{

}
