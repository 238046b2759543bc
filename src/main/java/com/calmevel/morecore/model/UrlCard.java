package com.calmevel.morecore.model;

import java.io.Serializable;

/**
 * A link card inside a topic draft's content.
 */
public class UrlCard implements Serializable {
}
