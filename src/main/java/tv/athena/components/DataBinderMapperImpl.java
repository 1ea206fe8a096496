/*
 * A subclass of the Android data binding mapper that holds one shared, empty SparseIntArray.
 */
package tv.athena.components;

import android.databinding.DataBinderMapper;
import android.util.SparseIntArray;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final SparseIntArray emptySparseArray = new SparseIntArray(0);
}
