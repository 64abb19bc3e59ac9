package com.googlecode.fenravia;

public class Codec {
}
