/*
 * Lists transition images from an int array that is applied with setImageResource, and keeps one
 * selected index highlighted through viewSelected. A tap moves the selection to that row, rebinds
 * every row and then reports the index to the listener supplied in the constructor. The Context
 * constructor argument is not stored.
 */
package com.pribelio.vvideomakeervideoeffects.Adapter_sps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.Halper_sps.SPSOnItemClickListener;
import com.pribelio.vvideomakeervideoeffects.R;

public class SPSTransitionAdapter extends RecyclerView.Adapter<SPSTransitionAdapter.TransitionSPSHolder> {

    /**
     * Starts at 0, so the first transition is highlighted before any tap.
     */
    private int selectedPosition = 0;
    private int[] transitionArray;
    private SPSOnItemClickListener listener;

    public SPSTransitionAdapter(int[] transitionArray, Context context, SPSOnItemClickListener listener) {
        this.transitionArray = transitionArray;
        this.listener = listener;
    }

    @Override
    public TransitionSPSHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transition_adapter_sps, parent, false);
        return new TransitionSPSHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SPSTransitionAdapter.TransitionSPSHolder holder, final int position) {
        holder.imageTransition.setImageResource(transitionArray[position]);
        if (selectedPosition == position) {
            holder.viewSelected.setVisibility(View.VISIBLE);
        } else {
            holder.viewSelected.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(view -> {
            // The selection is updated and all rows are rebound before the listener runs, so the
            // old row's highlight clears and the new one shows even if the listener does nothing;
            // for example, a tap on row 3 after row 0 hides row 0's overlay and shows row 3's.
            selectedPosition = position;
            notifyDataSetChanged();
            listener.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return transitionArray.length;
    }

    class TransitionSPSHolder extends RecyclerView.ViewHolder {
        ImageView imageTransition;
        View viewSelected;

        TransitionSPSHolder(View itemView) {
            super(itemView);
            imageTransition = itemView.findViewById(R.id.imageTransition);
            viewSelected = itemView.findViewById(R.id.viewSelected);
        }
    }
}
