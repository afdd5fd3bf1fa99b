// Stand-in for material stepper's com.github.fcannizzaro.materialstepper.style.TextStepper: the
// BaseStyle stepper whose progress is the text "n / total" with the step's name.
package com.github.fcannizzaro.materialstepper.style;

public class TextStepper extends BaseStyle {
}
