/*
 * A custom View that draws two axes, then scales the readings into the area inside fixed dp
 * margins, joins them with a line in list order and marks each with a dot. Labels show the value
 * range beside the y axis and the time range under the x axis. Setting points triggers a redraw.
 */
package com.evrinex.bee.main.beehouses_online.gadgets_grafs.grafs.fragment

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.evrinex.bee.R
import java.text.SimpleDateFormat
import java.util.Date

// Draws readings as a line over time: time along the x axis, value up the y axis, both scaled to the view
class MeaningGraphView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    // (time in milliseconds, value) of each reading
    var points: List<Pair<Long, Float>> = emptyList()
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Every size below is a dp count multiplied by this factor, so it keeps its physical size
     * across screen densities.
     */
    private val density = resources.displayMetrics.density

    private val axisPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        strokeWidth = density
        textSize = 12 * density
    }

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.colorAccent)
        strokeWidth = 2 * density
        style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Margins are 48dp on the left for value labels, 16dp at top and right, and 24dp at the
        // bottom for time labels.
        val left = 48 * density
        val top = 16 * density
        val right = width - 16 * density
        val bottom = height - 24 * density
        canvas.drawLine(left, top, left, bottom, axisPaint)
        canvas.drawLine(left, bottom, right, bottom, axisPaint)
        // With no points only the axes are drawn; minOf below would throw on an empty list.
        if (points.isEmpty()) return

        val minTime = points.minOf { it.first }
        val maxTime = points.maxOf { it.first }
        val minValue = points.minOf { it.second }
        val maxValue = points.maxOf { it.second }
        val line = Path()
        // With density 2 and width 400, left is 96 and right is 368; a reading a quarter of the
        // way from minTime to maxTime lands at x = 96 + 272 * 0.25 = 164. A single time or a flat
        // value range puts points at the middle, 0.5.
        points.forEachIndexed { i, (time, value) ->
            val x = left + (right - left) * (if (maxTime > minTime) (time - minTime).toFloat() / (maxTime - minTime) else 0.5f)
            // y is subtracted from bottom because canvas y grows downward, so larger values sit
            // higher.
            val y = bottom - (bottom - top) * (if (maxValue > minValue) (value - minValue) / (maxValue - minValue) else 0.5f)
            // Points are joined in list order, so the line only runs left to right when the list
            // is sorted by time.
            if (i == 0) line.moveTo(x, y) else line.lineTo(x, y)
            canvas.drawCircle(x, y, 2 * density, axisPaint)
        }
        canvas.drawPath(line, linePaint)

        // Value range beside the y axis, time range under the x axis
        canvas.drawText(maxValue.toString(), 0f, top + axisPaint.textSize, axisPaint)
        canvas.drawText(minValue.toString(), 0f, bottom, axisPaint)
        val dateFormat = SimpleDateFormat("dd.MM HH:mm")
        val lastTime = dateFormat.format(Date(maxTime))
        canvas.drawText(dateFormat.format(Date(minTime)), left, height - 4 * density, axisPaint)
        canvas.drawText(lastTime, right - axisPaint.measureText(lastTime), height - 4 * density, axisPaint)
    }
}
