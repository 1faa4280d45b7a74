/*
 * Keeps typed references to the chat layout's views so callers reach them without repeated
 * lookups. Both inflate overloads build the layout and pass its root to bind. bind finds each view
 * beneath that root and passes them to the constructor, and getRoot then returns the root. Any
 * view missing from the layout makes bind throw instead of leaving a null field.
 */
package com.pelvorix.ptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvorix.ptv.R;

/**
 * Binding of activity_chat: the message list, the input with its emoji button and the send button.
 */
public final class ActivityChatBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot; bind casts it, so the layout's top element
     * has to be a ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    public final RecyclerView recyclerView;

    public final EditText messageInput;

    public final ImageButton emojiButton;

    public final ImageButton sendButton;

    public ActivityChatBinding(ConstraintLayout rootView, RecyclerView recyclerView,
            EditText messageInput, ImageButton emojiButton, ImageButton sendButton) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.messageInput = messageInput;
        this.emojiButton = emojiButton;
        this.sendButton = sendButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityChatBinding inflate(LayoutInflater inflater) {
        // With no parent the root view is built detached, so the layout_ attributes on its XML
        // root are not applied.
        return inflate(inflater, null, false);
    }

    public static ActivityChatBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach set to false even when attaching, because attaching inflate would
        // return the parent; adding the child by hand keeps root as the layout's own top view for
        // bind.
        View root = inflater.inflate(R.layout.activity_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id; a missing one fails with its id name, as generated bindings do. */
    public static ActivityChatBinding bind(View rootView) {
        // Set before each lookup, so after a break it names the view that was not found.
        int id;
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.message_input;
            EditText messageInput = ViewBindings.findChildViewById(rootView, id);
            if (messageInput == null) {
                break missingId;
            }

            id = R.id.emoji_button;
            ImageButton emojiButton = ViewBindings.findChildViewById(rootView, id);
            if (emojiButton == null) {
                break missingId;
            }

            id = R.id.send_button;
            ImageButton sendButton = ViewBindings.findChildViewById(rootView, id);
            if (sendButton == null) {
                break missingId;
            }

            return new ActivityChatBinding((ConstraintLayout) rootView, recyclerView, messageInput,
                    emojiButton, sendButton);
        }
        // Gives the full "package:id/name" form of the missing id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
