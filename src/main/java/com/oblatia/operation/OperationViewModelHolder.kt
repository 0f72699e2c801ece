/*
 * Marks a type that holds a mutable, nullable OperationViewModel reference.
 */
package com.oblatia.operation

import com.oblatia.yunqi.base.operation.OperationViewModel

interface OperationViewModelHolder {
    var viewModel: OperationViewModel?
}
