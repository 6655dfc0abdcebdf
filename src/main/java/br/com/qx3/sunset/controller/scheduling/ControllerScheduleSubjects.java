/*
 * Holds a fixed, in-memory catalogue of subjects for four schedule ids, with nothing read from
 * storage or the network. The constructor builds the whole map by calling one builder per id, and
 * getScheduleSubjects only looks lists up in it. Each new instance rebuilds every list, so
 * instances share no state.
 */
package br.com.qx3.sunset.controller.scheduling;

import br.com.qx3.sunset.model.scheduling.ScheduleSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ControllerScheduleSubjects {
    /**
     * Maps a schedule id to its subject list. It is filled once in the constructor and never
     * changed afterwards by this class.
     */
    private HashMap<String, List<ScheduleSubject>> subjects;

    public ControllerScheduleSubjects () {
        subjects = populateScheduleSubjects();
    }

    /**
     * Returns null for any id not among the four keys. The list returned is the one stored in the
     * map, so changes a caller makes to it stay visible to later lookups on the same instance.
     */
    public List<ScheduleSubject> getScheduleSubjects (String scheduleId) {
        return subjects.get(scheduleId);
    }

    /**
     * The keys must match the schedule ids exactly, since lookup is a plain string-keyed HashMap
     * get. Putting the same key twice would keep only the later list.
     */
    private HashMap<String, List<ScheduleSubject>> populateScheduleSubjects () {
        HashMap<String, List<ScheduleSubject>> subjects = new HashMap<String, List<ScheduleSubject>>();
        subjects.put("25008d8c-414e-11e5-94b1-001aa01ab0c2", getSubjectsProdutos());
        subjects.put("d4f89666-2bfd-11e5-94b1-001aa01ab0c2", getSubjectsIMDB());
        subjects.put("e85daea2-2bfd-11e5-94b1-001aa01ab0c2", getSubjectsTreinamento());
        subjects.put("fce075ae-2bfd-11e5-94b1-001aa01ab0c2", getSubjectsMarketing());
        return subjects;
    }

    /**
     * Builds the list for the first key in populateScheduleSubjects, with five subjects in
     * insertion order. Every description here is null, so display code must allow a subject
     * without a description.
     */
    private List<ScheduleSubject> getSubjectsProdutos () {
        List<ScheduleSubject> scheduleSubjects = new ArrayList<ScheduleSubject>();

        // A new ScheduleSubject is created before each add. Reusing one object would fill the list
        // with references to the same subject, all showing the last values set.
        ScheduleSubject scheduleSubject = new ScheduleSubject();
        scheduleSubject.id = "15bed43e-4160-11e5-94b1-001aa01ab0c2";
        scheduleSubject.title = "Extensão de vigência";
        scheduleSubject.description = null;

        scheduleSubjects.add(scheduleSubject);

        scheduleSubject = new ScheduleSubject();
        scheduleSubject.id = "00feed05-4151-11e5-94b1-001aa01ab0c2";
        scheduleSubject.title = "Renda Familiar";
        scheduleSubject.description = null;

        scheduleSubjects.add(scheduleSubject);

        scheduleSubject = new ScheduleSubject();
        scheduleSubject.id = "0f54d151-4151-11e5-94b1-001aa01ab0c2";
        scheduleSubject.title = "Pagamento do benefício em forma de renda (PMBC)";
        scheduleSubject.description = null;

        scheduleSubjects.add(scheduleSubject);

        scheduleSubject = new ScheduleSubject();
        scheduleSubject.id = "d34744c2-4150-11e5-94b1-001aa01ab0c2";
        scheduleSubject.title = "PMBaC, Valor de Resgate, Prêmio e Atualização Monetária";
        scheduleSubject.description = null;

        scheduleSubjects.add(scheduleSubject);

        scheduleSubject = new ScheduleSubject();
        scheduleSubject.id = "fa86c2d0-414f-11e5-94b1-001aa01ab0c2";
        scheduleSubject.title = "Vida Inteira Mais";
        scheduleSubject.description = null;

        scheduleSubjects.add(scheduleSubject);

        return scheduleSubjects;
    }

    /**
     * Builds the list for the second key, with four subjects in insertion order. Only the second
     * and fourth carry a description.
     */
    private List<ScheduleSubject> getSubjectsIMDB () {
        List<ScheduleSubject> scheduleSubjects = new ArrayList<ScheduleSubject>();

        ScheduleSubject scheduleSubject = new ScheduleSubject();
        scheduleSubject.id = "e0cd40ec-2bfd-11e5-94b1-001aa01ab0c2";
        scheduleSubject.title = "Conhecer, entender e segmentar os clientes atuais e público alvo da empresa para aumento da carteira e vendas.";
        scheduleSubject.description = null;

        scheduleSubjects.add(scheduleSubject);

        scheduleSubject = new ScheduleSubject();
        scheduleSubject.id = "8538ca28-414b-11e5-94b1-001aa01ab0c2";
        scheduleSubject.title = "Iniciativas de Direct Marketing";
        scheduleSubject.description = "Venda personalizada realizada pela POB diretamente ao Cliente";

        scheduleSubjects.add(scheduleSubject);

        scheduleSubject = new ScheduleSubject();
        scheduleSubject.id = "cd71207e-414b-11e5-94b1-001aa01ab0c2";
        scheduleSubject.title = "Segmentação e distribuição de Clientes Órfãos.";
        scheduleSubject.description = null;

        scheduleSubjects.add(scheduleSubject);

        scheduleSubject = new ScheduleSubject();
        scheduleSubject.id = "f68f7708-414a-11e5-94b1-001aa01ab0c2";
        scheduleSubject.title = "Inforce Marketing";
        scheduleSubject.description = "Entendimento e divulgação do expertise de voltar ao cliente atual com up e cross-sell";

        scheduleSubjects.add(scheduleSubject);

        return scheduleSubjects;
    }

    /**
     * Builds the list for the third key, with four subjects in insertion order, none of which has
     * a description.
     */
    private List<ScheduleSubject> getSubjectsTreinamento () {
        List<ScheduleSubject> scheduleSubjects = new ArrayList<ScheduleSubject>();

        ScheduleSubject scheduleSubject = new ScheduleSubject();
        scheduleSubject.id = "55183e9f-4154-11e5-94b1-001aa01ab0c2";
        scheduleSubject.title = "Ciclo de Recrutamento";
        scheduleSubject.description = null;

        scheduleSubjects.add(scheduleSubject);

        scheduleSubject = new ScheduleSubject();
        scheduleSubject.id = "082aea61-4154-11e5-94b1-001aa01ab0c2";
        scheduleSubject.title = "Ciclo de Treinamento (Sit Plan, Role Play, Joint Work, Performance Review, TBO, TTT)";
        scheduleSubject.description = null;

        scheduleSubjects.add(scheduleSubject);

        scheduleSubject = new ScheduleSubject();
        scheduleSubject.id = "608162b0-4154-11e5-94b1-001aa01ab0c2";
        scheduleSubject.title = "Sucess Planner LP e MFB";
        scheduleSubject.description = null;

        scheduleSubjects.add(scheduleSubject);

        scheduleSubject = new ScheduleSubject();
        scheduleSubject.id = "d70285a7-4153-11e5-94b1-001aa01ab0c2";
        scheduleSubject.title = "Processo de Vendas";
        scheduleSubject.description = null;

        scheduleSubjects.add(scheduleSubject);

        return scheduleSubjects;
    }

    /**
     * Builds the list for the fourth key, with four subjects in insertion order. All of them
     * except the third carry a description.
     */
    private List<ScheduleSubject> getSubjectsMarketing () {
        List<ScheduleSubject> scheduleSubjects = new ArrayList<ScheduleSubject>();

        ScheduleSubject scheduleSubject = new ScheduleSubject();
        scheduleSubject.id = "258316ea-4160-11e5-94b1-001aa01ab0c2";
        scheduleSubject.title = "Early Lapse";
        scheduleSubject.description = "Cuide hoje da sua persistência de amanhã!";

        scheduleSubjects.add(scheduleSubject);

        scheduleSubject = new ScheduleSubject();
        scheduleSubject.id = "80ccd482-414d-11e5-94b1-001aa01ab0c2";
        scheduleSubject.title = "Persistência";
        scheduleSubject.description = "Como calcular e projetar sua Persistência";

        scheduleSubjects.add(scheduleSubject);

        scheduleSubject = new ScheduleSubject();
        scheduleSubject.id = "bbba9989-414d-11e5-94b1-001aa01ab0c2";
        scheduleSubject.title = "Placed Policies Rate";
        scheduleSubject.description = null;

        scheduleSubjects.add(scheduleSubject);

        scheduleSubject = new ScheduleSubject();
        scheduleSubject.id = "f9dcfdef-414d-11e5-94b1-001aa01ab0c2";
        scheduleSubject.title = "Retenção";
        scheduleSubject.description = "Como calcular e projetar sua Retenção.";

        scheduleSubjects.add(scheduleSubject);

        return scheduleSubjects;
    }

}
