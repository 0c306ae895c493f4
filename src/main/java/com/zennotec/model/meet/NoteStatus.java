package com.zennotec.model.meet;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * An entry of a hearing's status list.
 */
@Keep
public class NoteStatus implements Serializable {
}
