/*
 * Renders transfer cards in a RecyclerView: arrival and departure dates and hours, airport codes,
 * flight, traveller name, ETK, and the current event's name. The event name and secondary colour
 * are read once in the constructor and reused for every card, so a change of current event only
 * shows once a new adapter is created. Optional airport names and cities are hidden when empty.
 * Holders look up all views once, and onBindViewHolder only fills them.
 */
package br.com.qx3.sunset.adapter.transfer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.transfer.Transfer;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.ViewUtils;

import java.util.List;

/**
 * TransferAdapter
 * <p/>
 * <ul>
 * <li> <B>Description:</B>
 * Transfers
 * </li>
 * <li> <B>Package:</B> br.com.qx3.sunset.adapter.transfer </li>
 * </ul>
 */
public class TransferAdapter extends RecyclerView.Adapter<TransferAdapter.ViewHolder> {

    /**
     * List is held by reference; getItemCount and onBindViewHolder read it directly.
     */
    private List<Transfer> transfers;
    private String eventName;
    private int eventColor;

    /**
     * Reads event.title straight away, so a null current event throws a NullPointerException here.
     */
    public TransferAdapter(Context context, List<Transfer> transfers) {
        this.transfers = transfers;
        ControllerEvent controllerEvent = new ControllerEvent(context);
        Event event = controllerEvent.getCurrentEvent();
        this.eventName = event.title;
        this.eventColor = controllerEvent.getEventSecondaryColor();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transfer_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Transfer transfer = transfers.get(position);

        // Each timestamp appears twice: formatDateFull gives the date and getHour the time, each
        // using the context of its own TextView.
        viewHolder.txtViewDataChegada.setText(DateUtils.formatDateFull(viewHolder.txtViewDataChegada.getContext(), transfer.arrivalDate));
        viewHolder.txtViewDataPartida.setText(DateUtils.formatDateFull(viewHolder.txtViewDataPartida.getContext(), transfer.departureDate));

        viewHolder.txtViewHoraChegada.setText(DateUtils.getHour(viewHolder.txtViewHoraChegada.getContext(), transfer.arrivalDate));
        viewHolder.txtViewHoraPartida.setText(DateUtils.getHour(viewHolder.txtViewHoraPartida.getContext(), transfer.departureDate));

        ViewUtils.setTextValue(viewHolder.txtViewOrigem, transfer.departureAirportAbbr);
        ViewUtils.setTextValue(viewHolder.txtViewDestino, transfer.arrivalAirportAbbr);
        ViewUtils.setTextValue(viewHolder.txtViewLocalizador, transfer.flightName);
        ViewUtils.setTextValue(viewHolder.txtViewName, transfer.travelerName);
        ViewUtils.setTextValue(viewHolder.txtViewEtk, transfer.ETK);
        ViewUtils.setTextValue(viewHolder.txtViewEvent, eventName);

        // The cached event colour is set again on each bind, so every card's dates block matches.
        viewHolder.lntTransferDates.setBackgroundColor(eventColor);


        ViewUtils.setTextValue(viewHolder.txtViewOridemDesc, transfer.departureAirport);
        ViewUtils.setTextValue(viewHolder.txtViewDestinoDesc, transfer.arrivalAirport);
        ViewUtils.setTextValue(viewHolder.txtViewOrigemCidade, transfer.departureCity);
        ViewUtils.setTextValue(viewHolder.txtViewDestinoCidade, transfer.arrivalCity);

        // Visibility is set both ways because a recycled holder may hold GONE from an earlier
        // transfer with missing fields.
        viewHolder.txtViewOridemDesc.setVisibility(TextUtils.isEmpty(transfer.departureAirport) ? View.GONE : View.VISIBLE);
        viewHolder.txtViewDestinoDesc.setVisibility(TextUtils.isEmpty(transfer.arrivalAirport) ? View.GONE : View.VISIBLE);
        viewHolder.txtViewOrigemCidade.setVisibility(TextUtils.isEmpty(transfer.departureCity) ? View.GONE : View.VISIBLE);
        viewHolder.txtViewDestinoCidade.setVisibility(TextUtils.isEmpty(transfer.arrivalCity) ? View.GONE : View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return transfers.size();
    }


    /**
     * Looks up every view once when the holder is created, so binding does no findViewById calls.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtViewOrigem;
        public TextView txtViewDestino;
        public TextView txtViewHoraPartida;
        public TextView txtViewHoraChegada;
        public TextView txtViewDataChegada;
        public TextView txtViewDataPartida;
        public TextView txtViewName;
        public TextView txtViewLocalizador;
        public TextView txtViewEtk;
        /**
         * A plain View, since the adapter only sets its background colour.
         */
        public View lntTransferDates;
        public TextView txtViewEvent;
        public TextView txtViewOridemDesc;
        public TextView txtViewDestinoDesc;
        public TextView txtViewOrigemCidade;
        public TextView txtViewDestinoCidade;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            txtViewOrigem = (TextView) itemLayoutView.findViewById(R.id.txt_transfer_item_origem);
            txtViewDestino = (TextView) itemLayoutView.findViewById(R.id.txt_transfer_item_destino);
            txtViewHoraPartida = (TextView) itemLayoutView.findViewById(R.id.txt_transfer_hora_partida);
            txtViewHoraChegada = (TextView) itemLayoutView.findViewById(R.id.txt_transfer_hora_chegada);
            txtViewDataChegada = (TextView) itemLayoutView.findViewById(R.id.txt_transfer_data_chegada);
            txtViewDataPartida = (TextView) itemLayoutView.findViewById(R.id.txt_transfer_data_partida);
            txtViewName = (TextView) itemLayoutView.findViewById(R.id.txt_transfer_item_name);
            txtViewLocalizador = (TextView) itemLayoutView.findViewById(R.id.txt_transfer_item_localizador);
            txtViewEtk = (TextView) itemLayoutView.findViewById(R.id.txt_transfer_item_etk);
            lntTransferDates = itemLayoutView.findViewById(R.id.lnt_transfer_item_dates);
            txtViewEvent = (TextView) itemLayoutView.findViewById(R.id.txt_transfer_item_event);
            txtViewOridemDesc = (TextView) itemLayoutView.findViewById(R.id.txt_transfer_item_origem_desc);
            txtViewDestinoDesc = (TextView) itemLayoutView.findViewById(R.id.txt_transfer_item_destino_desc);
            txtViewOrigemCidade = (TextView) itemLayoutView.findViewById(R.id.txt_transfer_item_origem_cidade);
            txtViewDestinoCidade = (TextView) itemLayoutView.findViewById(R.id.txt_transfer_item_destino_cidade);
        }
    }
}
