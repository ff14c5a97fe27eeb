// Stand-in for the step indicator library (not served): a row of circles, those up to the current step filled.
package com.shuhart.stepview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class StepView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val stepCount = 4
    private var currentStep = 0
    private val done = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(33, 150, 243) }
    private val todo = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }

    /**
     * Unlike the library, animate is ignored here and the step count is fixed at four.
     */
    fun go(step: Int, animate: Boolean) {
        currentStep = step.coerceIn(0, stepCount - 1)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val slot = width / stepCount.toFloat()
        val radius = minOf(slot, height.toFloat()) / 3
        for (i in 0 until stepCount) {
            canvas.drawCircle(slot * i + slot / 2, height / 2f, radius, if (i <= currentStep) done else todo)
        }
    }
}
