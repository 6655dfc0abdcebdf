package br.com.qx3.sunset.utils;

/**
 * These codes are compared with MenuItem.contentType, so changing a value changes which items are
 * treated as that type.
 */
public class MenuUtils {

    public static final int MENU_ITEM_TYPE_PROGRAMMING = 8; //Programação
    public static final int MENU_ITEM_TYPE_PROGRAMMING_QUESTIONS = 35; //Programação com perguntas
    public static final int MENU_ITEM_TYPE_GENERIC = 25; //Genérico
    public static final int MENU_ITEM_TYPE_ABOUT = 5; //Sobre
    public static final int MENU_ITEM_TYPE_WEBVIEW = 33; //Site
    public static final int MENU_ITEM_TYPE_DOCUMENTS = 24; //Documentos
    public static final int MENU_ITEM_TYPE_ADDRESS = 6; //Endereços úteis
    public static final int MENU_ITEM_TYPE_TRANSFER = 16; //Transfer
    public static final int MENU_ITEM_TYPE_CAROUSEL = 26;
    public static final int MENU_ITEM_TYPE_SPEAKERS = 36; //Palestrantes
    public static final int MENU_ITEM_TYPE_FLOOR_PLAN = 7; //PLANTA
    public static final int MENU_ITEM_TYPE_EXHIBITOR = 18; //Expositores
    public static final int MENU_ITEM_TYPE_FEED = 13; //Feed Live
    public static final int MENU_ITEM_TYPE_GALLERY = 12; //Galeria
    public static final int MENU_ITEM_TYPE_PARTICIPANTS = 20; //Participantes
    public static final int MENU_ITEM_TYPE_POLL = 27;
    public static final int MENU_ITEM_TYPE_STREAMING = 21; //Conexão WEB do evento
    public static final int MENU_ITEM_TYPE_QUIZ = 28; //Quiz
    public static final int MENU_ITEM_TYPE_RANKING_QUIZ = 31; //Ranking QUIZ
    public static final int MENU_ITEM_TYPE_RANKING = 32; //Ranking
    public static final int MENU_ITEM_TYPE_MY_SCHEDULE = 19; //Minha Agenda
    public static final int MENU_ITEM_TYPE_FORM = 34; //Formulário
    public static final int MENU_ITEM_TYPE_TERM = 99; //Termos de uso
    public static final int MENU_ITEM_TYPE_SCHEDULING = 17; //Agendamento de Reuniões
}
