package com.evvanix.google.flatbuffers;

/**
 * The relocated Table: the served com.google.flatbuffers Table does the work.
 */
public class Table extends com.google.flatbuffers.Table {
}
