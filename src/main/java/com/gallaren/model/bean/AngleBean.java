/*
 * Copies the four angle strings from either a FemaleVideoBean or a MaleVideoBean into one common
 * shape, so later code can read the angles without caring which video bean supplied them.
 */
package com.gallaren.model.bean;

public class AngleBean {
    public String angle0;
    public String angle1;
    public String angle2;
    public String angle3;//清音角度

    public AngleBean(FemaleVideoBean pure_angle) {
        this.angle0 = pure_angle.angle0;
        this.angle1 = pure_angle.angle1;
        this.angle2 = pure_angle.angle2;
        this.angle3 = pure_angle.angle3;
    }

    public AngleBean(MaleVideoBean pure_angle) {
        this.angle0 = pure_angle.angle0;
        this.angle1 = pure_angle.angle1;
        this.angle2 = pure_angle.angle2;
        this.angle3 = pure_angle.angle3;
    }
}
