package com.velmefen.seeyou.community.ui.model;

import java.io.Serializable;

/**
 * The article a forwarded comment quotes.
 */
public class ForwardQuoteModel implements Serializable {
}
