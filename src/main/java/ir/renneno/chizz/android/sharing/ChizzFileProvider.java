/*
 * A FileProvider subclass that adds nothing to FileProvider's behaviour.
 */
package ir.renneno.chizz.android.sharing;

import android.support.v4.content.FileProvider;

public class ChizzFileProvider extends FileProvider {
}
