/*
 * Keeps the rows in one list that addAll replaces wholesale, and binds each row through the
 * subclass's bind after wiring its tap to the optional listener.
 */
package com.hovrcarpool.hovrandroid.base

import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the list of a RecyclerView and reports a tap on a row with its position and item.
 */
abstract class BaseRecyclerAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var list: ArrayList<T> = arrayListOf()
    private var listener: RecyclerClick<T>? = null

    interface RecyclerClick<T> {
        fun onItemClick(position: Int, item: T)
    }

    abstract fun bind(holder: RecyclerView.ViewHolder, item: T)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The tap reports the position bound here; with no listener set, a tap does nothing.
        holder.itemView.setOnClickListener { listener?.onItemClick(position, list[position]) }
        bind(holder, list[position])
    }

    override fun getItemCount(): Int = list.size

    fun addAll(data: ArrayList<T>) {
        // Keeps the caller's list itself, not a copy.
        this.list = data
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: RecyclerClick<T>) {
        this.listener = listener
    }
}
