package com.evrinex.bee.main.beehouses_online.gadgets_grafs.tables.fragment

import android.content.Context
import com.evrinex.bee.core.fragment.BasePresenter

// Presenter of MeaningTableFiltrFragment; the filter needs nothing beyond BasePresenter
class MeaningTableFilterPresenter(context: Context) : BasePresenter(context)
