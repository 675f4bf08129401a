package com.qq.reader.valnovel;

public class ValnoVelModel {
}
