// Stand-in for the EasingInterpolator library (com.daasuu.ei), which no registry here serves; ShineButton's
// star animation (the favourite toggle) uses Ease.QUART_OUT, the only curve kept here.
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
