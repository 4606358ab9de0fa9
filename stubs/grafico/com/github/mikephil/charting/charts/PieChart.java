// Stand-in for the chart library's PieChart (no registry here serves the library): only the
// members the app calls, drawing one slice per entry, its label and the centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {

    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private CharSequence centerText;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    /** The stand-in draws at once, with no animation. */
    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float raio = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Nothing is drawn here when there is no data, whereas the library's chart paints its
        // no-data text. The description is never drawn here either, unlike the library, which
        // draws its label.
        if (data == null || raio <= 0) return;
        PieDataSet set = data.getDataSet();
        float total = 0;
        for (PieEntry e : set.getValues()) total += e.getValue();
        RectF oval = new RectF(cx - raio, cy - raio, cx + raio, cy + raio);
        float inicio = -90;
        for (int i = 0; i < set.getValues().size() && total > 0; i++) {
            PieEntry e = set.getValues().get(i);
            float angulo = 360f * e.getValue() / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, inicio, angulo, true, paint);
            double meio = Math.toRadians(inicio + angulo / 2);
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(set.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(e.getLabel(), cx + (float) Math.cos(meio) * raio * 0.7f, cy + (float) Math.sin(meio) * raio * 0.7f, paint);
            inicio += angulo;
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, raio * 0.4f, paint);
        if (centerText != null) {
            paint.setColor(Color.BLACK);
            String[] linhas = centerText.toString().split("\n");
            for (int i = 0; i < linhas.length; i++) {
                canvas.drawText(linhas[i], cx, cy + (i - (linhas.length - 1) / 2f) * paint.getTextSize(), paint);
            }
        }
    }
}
